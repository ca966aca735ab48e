package com.norbelia.kredit.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen that sets its layout and then builds its views in initView.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView(savedInstanceState);
    }

    public abstract int getLayoutId();

    public abstract void initView(@Nullable Bundle savedInstanceState);

    /**
     * 显示单选
     */
    public final void showOptionsDialog(final String[] options, int titleId, TextView target) {
        Dialog dialog = new AlertDialog.Builder(this)
                .setTitle(titleId)
                .setItems(options, (dialogInterface, which) -> {
                    target.setText(options[which]);
                    dialogInterface.dismiss();
                })
                .create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }
}
