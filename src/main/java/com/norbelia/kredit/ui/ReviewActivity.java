/*
 * Shows a captured document photo for the user to confirm and returns the result to the caller.
 * DOC_TYPE 0 to 4 chooses the prompt text, and DOC_PATH is decoded as an image file into a single
 * view. The approve button returns both extras as an OK result. The retake link opens
 * PreviewActivity with the same type and forwards the result, so whoever started this screen still
 * gets the final answer.
 */
package com.norbelia.kredit.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norbelia.kredit.uat.R;

public class ReviewActivity extends BaseActivity {

    public ImageView frontImage, documentImage, selfImage;
    public String docPath;
    public TextView reviewText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_review1;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Defaults to 0 when absent, which shows the front-side prompt.
        int docType = intent.getIntExtra("DOC_TYPE", 0);
        docPath = intent.getStringExtra("DOC_PATH");
        reviewText = findViewById(R.id.text_review);
        findViewById(R.id.text_re).setOnClickListener(view -> {
            Intent backIntent = new Intent(this, PreviewActivity.class);
            backIntent.putExtra("DOC_TYPE", docType);
            // FLAG_ACTIVITY_FORWARD_RESULT only works with a plain startActivity, not
            // startActivityForResult. It sends PreviewActivity's result to this screen's caller,
            // and finish() removes this screen from the chain.
            backIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(backIntent);
            finish();
        });

        findViewById(R.id.btn_result_approve).setOnClickListener(view -> {
            Intent backIntent = new Intent();
            backIntent.putExtra("DOC_PATH", docPath);
            backIntent.putExtra("DOC_TYPE", docType);
            // The result carries the path and type exactly as they arrived.
            setResult(Activity.RESULT_OK, backIntent);
            finish();
        });

        // All five cases use the same nic_front view and differ only in the prompt string and
        // which field holds the view. Any other value leaves the image and text as the layout has
        // them.
        switch (docType) {
            case 0:
                frontImage = findViewById(R.id.nic_front);
                frontImage.setVisibility(View.VISIBLE);
                // findViewById returns null if the layout has no view with this id, so the prompt
                // is skipped in that case.
                if (reviewText != null) {
                    reviewText.setText(getString(R.string.text_review_front));
                }
                // decodeFile returns null for a missing or unreadable path, and
                // setImageBitmap(null) then shows no image instead of throwing.
                frontImage.setImageBitmap(BitmapFactory.decodeFile(docPath));
                break;
            case 1:
                documentImage = findViewById(R.id.nic_front);
                documentImage.setVisibility(View.VISIBLE);
                if (reviewText != null) {
                    reviewText.setText(getString(R.string.text_review_back));
                }
                documentImage.setImageBitmap(BitmapFactory.decodeFile(docPath));
                break;
            case 2:
                documentImage = findViewById(R.id.nic_front);
                documentImage.setVisibility(View.VISIBLE);
                if (reviewText != null) {
                    reviewText.setText(getString(R.string.text_review_pan));
                }
                documentImage.setImageBitmap(BitmapFactory.decodeFile(docPath));
                break;
            case 3:
                documentImage = findViewById(R.id.nic_front);
                documentImage.setVisibility(View.VISIBLE);
                if (reviewText != null) {
                    reviewText.setText(getString(R.string.text_review_dl));
                }
                documentImage.setImageBitmap(BitmapFactory.decodeFile(docPath));
                break;
            case 4:
                selfImage = findViewById(R.id.nic_front);
                selfImage.setVisibility(View.VISIBLE);
                if (reviewText != null) {
                    reviewText.setText(getString(R.string.text_review_self));
                }
                selfImage.setImageBitmap(BitmapFactory.decodeFile(docPath));
                break;
            default:
                break;
        }
    }
}
