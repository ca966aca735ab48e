/*
 * Shows a fixed list of three payment questions in a vertical RecyclerView. The questions are
 * built in memory, each with an empty second field, and the adapter gets a click listener that
 * ignores taps.
 */
package com.norbelia.kredit.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbelia.kredit.adapter.QuestionAdapter;
import com.norbelia.kredit.entity.Question;
import com.norbelia.kredit.uat.R;

import app.callback.NoOpQuestionClickListener;

import java.util.ArrayList;
import java.util.List;

public class VirtualAccountActivity extends BaseActivity {

    public RecyclerView questionList;
    public LinearLayoutManager layoutManager;
    public QuestionAdapter questionAdapter;
    public List<Question> questions;

    @Override
    public int getLayoutId() {
        return R.layout.activity_virtual_account;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // The list is rebuilt on every initView call, so the numbering and order come only from
        // these three add calls.
        questions = new ArrayList<>();
        questions.add(new Question("1. How to pay using Netbanking?", ""));
        questions.add(new Question("2. How to pay using BHIM UPI?", ""));
        questions.add(new Question("3. How to pay using Google Pay(Tez)?", ""));

        questionList = findViewById(R.id.question_rv);
        questionAdapter = new QuestionAdapter(questions);
        layoutManager = new LinearLayoutManager(this);
        questionList.setLayoutManager(layoutManager);
        questionList.setAdapter(questionAdapter);
        // The listener is set after the adapter is attached, so taps on any row go to the no-op
        // listener.
        questionAdapter.setQuestionListener(NoOpQuestionClickListener.INSTANCE);
    }


}
