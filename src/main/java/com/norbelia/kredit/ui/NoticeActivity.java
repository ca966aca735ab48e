/*
 * Notice list screen that builds an in-memory list of notices and shows it in a vertical
 * RecyclerView through NoticeAdapter. Nothing is fetched, so the list is fixed once initView has
 * run.
 */
package com.norbelia.kredit.ui;

import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbelia.kredit.adapter.NoticeAdapter;
import com.norbelia.kredit.entity.Notice;
import com.norbelia.kredit.uat.R;

import app.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class NoticeActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public NoticeAdapter adapter;
    public LinearLayoutManager layoutManager;
    public List<Notice> notices;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        AppHelper.setStatusBarColor(this, Color.WHITE);
        // The list is filled with three hard-coded entries, each with an empty first argument. The
        // adapter therefore always shows exactly these three rows.
        notices = new ArrayList<>();
        notices.add(new Notice("", "Congratulations, Your application have been approval, amount is 3,000"));
        notices.add(new Notice("", "Your application have been approval"));
        notices.add(new Notice("", "Your application have been approval"));
        recyclerView = findViewById(R.id.notice_rv);
        adapter = new NoticeAdapter(notices);
        layoutManager = new LinearLayoutManager(this);
        // A RecyclerView lays out no items until it has a layout manager. A LinearLayoutManager
        // built with only the context stacks rows vertically.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notice;
    }

}
