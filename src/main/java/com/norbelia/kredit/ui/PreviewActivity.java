package com.norbelia.kredit.ui;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.norbelia.kredit.uat.R;
import com.permissionx.guolindev.PermissionX;

import app.callback.PhotoSaveCallback;
import app.util.AppHelper;

import java.io.File;

/**
 * Camera screen for one KYC document (extra DOC_TYPE): the back camera's preview behind a frame.
 * The shutter saves a photo that PhotoSaveCallback crops to the frame and hands to ReviewActivity.
 * Without a camera the screen stays open and the shutter says so.
 */
public class PreviewActivity extends BaseActivity {

    public PreviewView previewView;
    public View overlayView;
    public int docType;
    public ImageCapture imageCapture;

    @Override
    public int getLayoutId() {
        return R.layout.activity_preview;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        docType = getIntent().getIntExtra("DOC_TYPE", 0);
        previewView = findViewById(R.id.preview_view);
        overlayView = findViewById(R.id.overlay_view);
        findViewById(R.id.button_shutter).setOnClickListener(v -> takePhoto());
        PermissionX.init(this).permissions(Manifest.permission.CAMERA).request((all, granted, denied) -> {
            if (all) {
                startCamera();
            }
        });
    }

    public final void startCamera() {
        try {
            ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(this);
            future.addListener(() -> {
                try {
                    ProcessCameraProvider provider = future.get();
                    Preview preview = new Preview.Builder().build();
                    preview.setSurfaceProvider(previewView.getSurfaceProvider());
                    ImageCapture capture = new ImageCapture.Builder().build();
                    provider.unbindAll();
                    provider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, capture);
                    imageCapture = capture;
                } catch (Exception e) {
                    AppHelper.showMessage(this, R.string.camera_unavailable);
                }
            }, ContextCompat.getMainExecutor(this));
        } catch (Exception e) {
            AppHelper.showMessage(this, R.string.camera_unavailable);
        }
    }

    public final void takePhoto() {
        if (imageCapture == null) {
            AppHelper.showMessage(this, R.string.camera_unavailable);
            return;
        }
        AppHelper.showLoading(this);
        File file = new File(getCacheDir(), AppHelper.createImageFileName());
        ImageCapture.OutputFileOptions options = new ImageCapture.OutputFileOptions.Builder(file).build();
        imageCapture.takePicture(options, ContextCompat.getMainExecutor(this), new PhotoSaveCallback(this, file));
    }
}
