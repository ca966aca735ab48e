/*
 * Paged list of invitation records. loadRecords asks for page pageIndex and appends its entries to
 * records, which backs the adapter. The scroll listener raises pageIndex and calls loadRecords
 * when scrolling stops on the last item, unless the last known page is reached or a page is still
 * loading. pageIndex, totalPages and the footer's visibility are the state shared between the
 * scroll listener and the callbacks. The first page reports progress with the loading dialog, and
 * later pages report it with the footer.
 */
package com.norbelia.kredit.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbelia.kredit.adapter.InvitationRecordAdapter;
import com.norbelia.kredit.entity.InviteDetail;
import com.norbelia.kredit.entity.InviteResponse;
import com.norbelia.kredit.uat.R;

import app.api.ApiService;
import common.app.core.network.BaseListCallback;
import app.api.RetrofitClient;
import app.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class InvitationRecordActivity extends BaseActivity {

    public ApiService apiService;
    public RecyclerView recordList;
    public List<InviteDetail> records;
    public InvitationRecordAdapter adapter;
    public LinearLayoutManager layoutManager;
    public View footerView;
    /**
     * Zero-based index of the page requested most recently. It is raised before a load and lowered
     * again if that load fails.
     */
    public int pageIndex = 0;
    /**
     * Starts at 1, so pageIndex 0 equals totalPages - 1 and the scroll listener stops early until
     * a successful response sets the real count.
     */
    public int totalPages = 1;

    public final void loadRecords() {
        // Only the first page shows the loading dialog; later pages use the footer
        if (pageIndex == 0) {
            AppHelper.showLoading(this);
        }
        apiService.getInviteRecords(pageIndex).enqueue(new BaseListCallback() {
            @Override
            public void onSuccess(Object object) {
                // BaseListCallback hands over an untyped object, which is cast to this request's
                // response type.
                InviteResponse inviteResponse = (InviteResponse) object;
                if (pageIndex == 0) {
                    AppHelper.dismissLoading();
                } else {
                    footerView.setVisibility(View.GONE);
                }
                // An empty page leaves records and totalPages unchanged. For a null response, the
                // first page only hides the dialog and a later page only hides the footer.
                if (inviteResponse != null && inviteResponse.getData().size() > 0) {
                    // The response size is used as the page count. For example, with a size of 3,
                    // the listener stops paging once pageIndex reaches 2.
                    totalPages = inviteResponse.getSize();
                    // New entries are appended, never replaced, so records keeps every page loaded
                    // so far in order.
                    records.addAll(inviteResponse.getData());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String msg) {
                if (pageIndex == 0) {
                    AppHelper.dismissLoading();
                } else {
                    // The failed page is asked for again on the next scroll.
                    footerView.setVisibility(View.GONE);
                    // Undoes the increment made in the scroll listener, so pageIndex again names
                    // the last page that loaded.
                    pageIndex--;
                }
                AppHelper.showMessage(InvitationRecordActivity.this, msg);
            }
        });
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        AppHelper.setStatusBarColor(this, Color.WHITE);
        apiService = RetrofitClient.getInstance(this).retrofit.create(ApiService.class);
        layoutManager = new LinearLayoutManager(this);
        recordList = findViewById(R.id.record_rv);
        recordList.setLayoutManager(layoutManager);
        // Inflated against recordList to take its layout params, but not attached. The adapter
        // shows it through setFooterView.
        footerView = LayoutInflater.from(this).inflate(R.layout.item_footer, recordList, false);
        records = new ArrayList<>();
        // Called before the adapter exists. The asynchronous result arrives only after initView
        // has assigned adapter.
        loadRecords();
        adapter = new InvitationRecordAdapter(records);
        adapter.setFooterView(footerView);
        recordList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load the next page once scrolling stops on the last item
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // Example: with totalPages 3 and pageIndex 2, the last page is loaded and no
                    // request is made.
                    if (pageIndex == totalPages - 1) {
                        return;
                    }
                    // records.size() > 0 keeps an empty list from paging forward, and the visible
                    // footer means a page is still loading.
                    if (records.size() > 0 && footerView.getVisibility() != View.VISIBLE && lastVisibleItem == layoutManager.getItemCount() - 1) {
                        footerView.setVisibility(View.VISIBLE);
                        pageIndex++;
                        loadRecords();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        recordList.setAdapter(adapter);
        // Hidden after the adapter is attached, so the first load-more check sees it as not
        // visible.
        footerView.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invitation_record;
    }
}
