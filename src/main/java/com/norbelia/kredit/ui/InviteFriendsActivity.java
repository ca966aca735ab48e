/*
 * Invite-friends screen that loads the user's invite info to fill the amount and count views and
 * to enable the share and invitation-code dialogs. It also loads rolling notices into a
 * ViewFlipper. The two requests run in parallel. inviteInfo stays null until the info arrives, and
 * until then both dialog buttons do nothing. The share sheet leads to a QR-code sheet, a copy-link
 * action or the system share chooser. Each notice's text includes the minimum amount, taken from
 * inviteInfo if it has arrived and otherwise from the default.
 */
package com.norbelia.kredit.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.norbelia.kredit.entity.InviteEntity;
import com.norbelia.kredit.uat.R;

import app.api.ApiService;
import common.app.core.network.BaseListCallback;
import app.api.RetrofitClient;
import app.util.AppHelper;

import java.util.List;

public class InviteFriendsActivity extends BaseActivity {
    public TextView approvedAmountView;
    public TextView disbursedAmountView;
    public TextView repaidAmountView;
    public TextView inviteCountView;
    public TextView inviteRewardView;
    public ViewFlipper toolbox;
    public ApiService apiService;
    /**
     * Set only after a successful info response. Both dialog handlers check it for null before
     * reading the link or code.
     */
    public InviteEntity inviteInfo;
    /**
     * Default minimum amount used in notices that are built before the invite info arrives. Once
     * replaced, it keeps the loaded value.
     */
    public String minAmount = "1000";

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite_friends;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        AppHelper.setStatusBarColor(this, Color.WHITE);
        apiService = RetrofitClient.getInstance(this).retrofit.create(ApiService.class);
        findViewById(R.id.share_link_invitation).setOnClickListener(v -> {
            if (inviteInfo != null) {
                BottomSheetDialog dialog = new BottomSheetDialog(this);
                // Not cancelable, so the sheet closes only through its cancel button or one of its
                // actions.
                dialog.setCancelable(false);
                View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_share, null);
                dialog.setContentView(rootView);
                rootView.findViewById(R.id.cancel).setOnClickListener(view -> dialog.dismiss());
                rootView.findViewById(R.id.ic_qrcode).setOnClickListener(view -> {
                    dialog.dismiss();
                    BottomSheetDialog qrDialog = new BottomSheetDialog(this);
                    qrDialog.setCancelable(false);
                    View qrRootView = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_qrcode, null);
                    qrDialog.setContentView(qrRootView);
                    qrRootView.findViewById(R.id.cancel).setOnClickListener(view1 -> qrDialog.dismiss());
                    Window qrWindow = qrDialog.getWindow();
                    if (qrWindow != null) {
                        // design_bottom_sheet is the Material bottom sheet's container. Clearing
                        // its background lets the inflated layout's own background show.
                        View layout = qrWindow.findViewById(R.id.design_bottom_sheet);
                        layout.setBackground(new ColorDrawable(Color.TRANSPARENT));
                    }
                    qrDialog.show();
                });
                rootView.findViewById(R.id.ic_link).setOnClickListener(view -> {
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // Copies the full invite link as plain text labelled share_link.
                    ClipData clipData = ClipData.newPlainText("share_link", inviteInfo.getInviteLink());
                    clipboardManager.setPrimaryClip(clipData);
                    AppHelper.showMessage(this, R.string.copy_clipboard);
                    dialog.dismiss();
                });
                rootView.findViewById(R.id.ic_more).setOnClickListener(view -> {
                    dialog.dismiss();
                    // The ACTION_SEND intent with plain text, wrapped in a chooser, lets the user
                    // pick any app that accepts shared text.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT,inviteInfo.getInviteLink());
                    startActivity(Intent.createChooser(intent, "Share app"));
                });
                Window window = dialog.getWindow();
                if (window != null) {
                    View layout = window.findViewById(R.id.design_bottom_sheet);
                    layout.setBackground(new ColorDrawable(Color.TRANSPARENT));
                }
                dialog.show();
            }
        });
        findViewById(R.id.code_invitation).setOnClickListener(v -> {
            if (inviteInfo != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomProgressDialog);
                View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_invitation_code, null);
                builder.setView(rootView);
                AlertDialog dialog = builder.create();
                Window window = dialog.getWindow();
                if (window != null)
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Shown first; the copy listener and the code text are set on rootView afterwards.
                dialog.show();
                rootView.findViewById(R.id.copy_invitation_code).setOnClickListener(view -> {
                    dialog.dismiss();
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // The code is read from inviteInfo when the copy button is tapped, not when
                    // the dialog opens.
                    ClipData clipData = ClipData.newPlainText("invitation_code", inviteInfo.getInviteCode());
                    clipboardManager.setPrimaryClip(clipData);
                    AppHelper.showMessage(this, R.string.copy_clipboard);
                });
                TextView invitationCodeView = rootView.findViewById(R.id.invitation_code);
                invitationCodeView.setText(inviteInfo.getInviteCode());
            }
        });
        findViewById(R.id.see_details).setOnClickListener(v ->
                startActivity(new Intent(this, InvitationRecordActivity.class)));
        findViewById(R.id.view_invitation).setOnClickListener(v ->
                startActivity(new Intent(this, InvitationRewardActivity.class)));
        approvedAmountView = findViewById(R.id.approved_amount);
        disbursedAmountView = findViewById(R.id.disbursed_amount);
        repaidAmountView = findViewById(R.id.repaid_amount);
        inviteCountView = findViewById(R.id.invitations_person);
        inviteRewardView = findViewById(R.id.invitation_reward_amount);
        toolbox = findViewById(R.id.toolbox);
        AppHelper.showLoading(this);
        apiService.getInviteInfo().enqueue(new BaseListCallback() {
            @Override
            public void onSuccess(Object object) {
                InviteEntity inviteEntity = (InviteEntity) object;
                AppHelper.dismissLoading();
                if (inviteEntity != null) {
                    // Each amount is the received value with an Rs. prefix joined on.
                    approvedAmountView.setText("Rs." + inviteEntity.getCreditNum());
                    disbursedAmountView.setText("Rs." + inviteEntity.getLoanNum());
                    repaidAmountView.setText("Rs." + inviteEntity.getRepaidNum());
                    inviteCountView.setText(String.valueOf(inviteEntity.getInviteCount()));
                    inviteRewardView.setText(String.valueOf(inviteEntity.getSumIntegral()));
                    // Assigned after the views are filled. From here on the dialog buttons work,
                    // and later notices use this info's minimum.
                    inviteInfo = inviteEntity;
                }
            }

            @Override
            public void onError(String msg) {
                AppHelper.dismissLoading();
                AppHelper.showMessage(InviteFriendsActivity.this, msg);
            }
        });
        // Runs without its own loading dialog. On failure only a message is shown and the flipper
        // stays empty.
        apiService.getRollingNotices().enqueue(new BaseListCallback() {
            @Override
            public void onSuccess(Object object) {
                // Unchecked cast of the untyped result to a list of notice strings.
                List<String> rollingMsg = (List<String>) object;
                addRollingNotices(rollingMsg);
            }

            @Override
            public void onError(String msg) {
                AppHelper.showMessage(InviteFriendsActivity.this, msg);
            }
        });

    }

    // Falls back to the default minimum amount until the invite info has been loaded
    public final void addRollingNotices(List<String> data) {
        // A null or empty list adds no views.
        if (data != null && data.size() > 0) {
            for (int index = 0; index < data.size(); index++) {
                View view = LayoutInflater.from(this).inflate(R.layout.notice_layout, null);
                TextView rollingView = view.findViewById(R.id.text_rolling);
                String tips = getResources().getString(R.string.rolling);
                // Checked for each notice. For example, if notices arrive before the info, every
                // notice shows 1000; if the info arrived first with a minimum of 500, they show
                // 500.
                if (inviteInfo != null) minAmount = inviteInfo.getMin().toString();
                // The rolling string is a pattern with two arguments: the notice text first, then
                // the minimum amount.
                rollingView.setText(String.format(tips, data.get(index), minAmount));
                // Each notice becomes its own child of the ViewFlipper, in list order.
                toolbox.addView(view);
            }
        }
    }
}
