/*
 * Screen for invitation reward points: it shows the point totals and the withdrawal minimum from
 * the invite info, a paged list of point records, and a withdraw button. loadData sends the
 * summary request and the records request for the current pageIndex together. The scroll listener
 * sends later record pages through IntegralListCallback. Withdraw checks the displayed available
 * points against minWithdraw before sending a request. showTipsDialog shows outcomes, and closing
 * a success dialog resets paging and calls loadData again.
 */
package com.norbelia.kredit.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbelia.kredit.adapter.InvitationRewardAdapter;
import com.norbelia.kredit.entity.IntegralDetail;
import com.norbelia.kredit.entity.InviteEntity;
import com.norbelia.kredit.uat.R;
import com.norbelia.kredit.widget.DefaultItemDecoration;

import app.callback.IntegralListCallback;
import app.callback.InvitationRewardCallback;
import app.api.ApiService;
import common.app.core.network.BaseListCallback;
import app.api.RetrofitClient;
import app.util.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvitationRewardActivity extends BaseActivity {
    public ApiService apiService;
    public RecyclerView recordList;
    public List<IntegralDetail> records;
    public InvitationRewardAdapter adapter;
    public LinearLayoutManager layoutManager;
    public View footerView;
    /**
     * Zero-based page of point records requested most recently. It is reset to 0 before a reload
     * after a successful withdrawal.
     */
    public int pageIndex = 0;
    /**
     * Starts at 1, so pageIndex 0 equals totalPages - 1 and the scroll listener returns before
     * paging. This initializer is its only assignment in this class.
     */
    public int totalPages = 1;
    /**
     * Stays 0 until the summary loads. With 0, any nonzero point count passes the minimum check.
     */
    public int minWithdraw = 0;
    public TextView sumIntegralView;
    public TextView usedIntegralView;
    public TextView availableIntegralView;
    public TextView withdrawTipsView;

    public final void loadData() {
        // One loading dialog covers both requests below, and here only the summary callback
        // dismisses it.
        AppHelper.showLoading(this);
        apiService.getInviteInfo().enqueue(new BaseListCallback() {
            @Override
            public void onSuccess(Object object) {
                InviteEntity inviteEntity = (InviteEntity) object;
                AppHelper.dismissLoading();
                if (inviteEntity != null) {
                    sumIntegralView.setText(String.valueOf(inviteEntity.getSumIntegral()));
                    usedIntegralView.setText(String.valueOf(inviteEntity.getUsedIntegral()));
                    availableIntegralView.setText(String.valueOf(inviteEntity.getInviteIntegral()));
                    minWithdraw = inviteEntity.getMin();
                    String tips = getResources().getString(R.string.withdraw_tips);
                    // withdraw_tips is used as a format pattern that takes the minimum as its
                    // string argument.
                    withdrawTipsView.setText(String.format(tips, String.valueOf(minWithdraw)));
                }
            }

            @Override
            public void onError(String msg) {
                AppHelper.dismissLoading();
                AppHelper.showMessage(InvitationRewardActivity.this, msg);
            }
        });
        // Sent with the current pageIndex, which is 0 both on first load and after the reset in
        // the dismiss listener.
        apiService.getIntegralRecords(pageIndex).enqueue(new IntegralListCallback(this));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        AppHelper.setStatusBarColor(this, Color.WHITE);
        apiService = RetrofitClient.getInstance(this).retrofit.create(ApiService.class);
        sumIntegralView = findViewById(R.id.invitation_reward_amount);
        usedIntegralView = findViewById(R.id.cash_withdrawn_amount);
        availableIntegralView = findViewById(R.id.available_cash_amount);
        withdrawTipsView = findViewById(R.id.withdraw_tips);
        // Withdraws only when there are points and the minimum amount is reached
        findViewById(R.id.withdraw).setOnClickListener(v -> {
            // The check reads the points from the displayed text, so that text must parse as a
            // whole number. Integer.parseInt throws on anything else.
            String availablePoints = availableIntegralView.getText().toString();
            // Example: with a minimum of 100, a balance of 0 shows the no-cash dialog, 50 shows
            // the minimum-not-reached dialog, and 150 sends a withdrawal.
            if (Integer.parseInt(availablePoints) == 0) {
                showTipsDialog(2, getResources().getString(R.string.no_cash_withdrawal), "");
            } else if (Integer.parseInt(availablePoints) < minWithdraw) {
                String tips = String.format(getResources().getString(R.string.withdraw_reached), String.valueOf(minWithdraw));
                showTipsDialog(2, getResources().getString(R.string.invitation_reward), tips);
            } else {
                AppHelper.showLoading(this);
                Map<String, String> params = new HashMap<>();
                // The request sends the whole displayed balance, as the same string that was
                // parsed.
                params.put("points", availablePoints);
                apiService.withdrawPoints(params).enqueue(new InvitationRewardCallback(InvitationRewardActivity.this));
            }
        });
        layoutManager = new LinearLayoutManager(this);
        recordList = findViewById(R.id.record_rv);
        recordList.setLayoutManager(layoutManager);
        recordList.addItemDecoration(new DefaultItemDecoration());
        footerView = LayoutInflater.from(this).inflate(R.layout.item_footer, recordList, false);
        records = new ArrayList<>();
        loadData();
        adapter = new InvitationRewardAdapter(records);
        adapter.setFooterView(footerView);
        recordList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load the next page once scrolling stops on the last item
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    if (pageIndex == totalPages - 1) {
                        return;
                    }
                    // Compared against the adapter's count; once the adapter is set, the layout
                    // manager reports the same count. The visible footer means a page is still
                    // loading.
                    if (records.size() > 0 && footerView.getVisibility() != View.VISIBLE && lastVisibleItem == adapter.getItemCount() - 1) {
                        footerView.setVisibility(View.VISIBLE);
                        pageIndex++;
                        apiService.getIntegralRecords(pageIndex).enqueue(new IntegralListCallback(InvitationRewardActivity.this));
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        recordList.setAdapter(adapter);
        footerView.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invitation_reward;
    }

    // status: 0 = withdrawal succeeded, 1 = failed, 2 = information
    public final void showTipsDialog(int status, String tips1, String tips2) {
        // The dialog style and transparent background below let the inflated dialog_tips layout
        // draw its own frame.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomProgressDialog);
        View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_tips, null);
        builder.setView(rootView);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null)
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The views come from rootView, which was inflated before show, so filling them after show
        // still updates the visible dialog.
        dialog.show();
        ImageView iconView = rootView.findViewById(R.id.status_icon);
        TextView title = rootView.findViewById(R.id.title_tips);
        TextView tips = rootView.findViewById(R.id.text_tips);
        // Status 0 ignores both strings, status 1 uses only tips1, and status 2 uses both. Any
        // other value leaves the layout's defaults in place.
        switch (status) {
            case 0:
                iconView.setImageResource(R.drawable.success);
                title.setText(R.string.success_withdrawal);
                tips.setText(R.string.cash_reward);
                break;
            case 1:
                iconView.setImageResource(R.drawable.fail);
                title.setText(tips1);
                break;
            case 2:
                iconView.setImageResource(R.drawable.info);
                title.setText(tips1);
                tips.setText(tips2);
                break;
        }
        // Refresh the amounts after a successful withdrawal
        dialog.setOnDismissListener(dialog1 -> {
            // Only a success dialog triggers the refresh. Clearing records and setting pageIndex
            // to 0 before loadData keeps the reloaded first page from being appended after the old
            // entries.
            if (status == 0) {
                pageIndex = 0;
                records.clear();
                adapter.notifyDataSetChanged();
                loadData();
            }
        });
    }
}
