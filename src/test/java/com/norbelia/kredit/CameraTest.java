package com.norbelia.kredit;

import static com.norbelia.kredit.AppTest.launch;
import static com.norbelia.kredit.AppTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.camera.core.ImageCapture;
import androidx.exifinterface.media.ExifInterface;

import com.norbelia.kredit.uat.R;
import com.norbelia.kredit.ui.PreviewActivity;
import com.norbelia.kredit.ui.ReviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.callback.PhotoSaveCallback;

/** Native graphics for real pixels: a sandbox of its own, where the stand-ins (not needed here) cannot bind again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {

    @Test
    public void photoIsTurnedCroppedShrunkAndReviewedThenRetakenOrApproved() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PreviewActivity preview = launch(PreviewActivity.class, new Intent().putExtra("DOC_TYPE", 2));
        shadowOf(Looper.getMainLooper()).idle();
        preview.findViewById(R.id.button_shutter).performClick();
        assertEquals(preview.getString(R.string.camera_unavailable), ShadowToast.getTextOfLatestToast());

        // The upright shot is the screen 8 times over, red under the frame, blue around it; the camera
        // writes it turned a quarter left, with EXIF saying to turn it right.
        View frame = preview.overlayView;
        DisplayMetrics screen = preview.getResources().getDisplayMetrics();
        int k = 8, w = screen.widthPixels * k, h = screen.heightPixels * k;
        int[] at = new int[2];
        frame.getLocationInWindow(at);
        Rect red = new Rect(at[0] * k, at[1] * k, (at[0] + frame.getWidth()) * k, (at[1] + frame.getHeight()) * k);
        Bitmap upright = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(upright);
        canvas.drawColor(Color.BLUE);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(red, paint);
        Matrix left = new Matrix();
        left.postRotate(270);
        File shot = new File(preview.getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(upright, 0, 0, w, h, left, true).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(shot.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        new PhotoSaveCallback(preview, shot).onImageSaved(new ImageCapture.OutputFileResults(Uri.fromFile(shot)));
        assertFalse(shot.exists());
        assertTrue(preview.isFinishing());
        Intent review = started(preview);
        assertEquals(2, review.getIntExtra("DOC_TYPE", -1));
        File saved = new File(review.getStringExtra("DOC_PATH"));
        assertEquals(1, saved.getParentFile().list().length);
        Bitmap photo = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(red.width() / 2, photo.getWidth());
        assertEquals(red.height() / 2, photo.getHeight());
        int x = photo.getWidth() - 4, y = photo.getHeight() - 4;
        for (int c : new int[]{photo.getPixel(3, 3), photo.getPixel(x, 3), photo.getPixel(3, y), photo.getPixel(x, y)}) {
            assertTrue(Integer.toHexString(c), Color.red(c) > 200 && Color.blue(c) < 60);
        }

        ReviewActivity reviewing = launch(ReviewActivity.class, review);
        assertEquals(reviewing.getString(R.string.text_review_pan), reviewing.reviewText.getText().toString());
        ImageView image = reviewing.findViewById(R.id.nic_front);
        assertEquals(photo.getWidth(), image.getDrawable().getIntrinsicWidth());
        reviewing.findViewById(R.id.text_re).performClick();
        Intent retake = started(reviewing);
        assertEquals(PreviewActivity.class.getName(), retake.getComponent().getClassName());
        assertEquals(2, retake.getIntExtra("DOC_TYPE", -1));

        reviewing = launch(ReviewActivity.class, review);
        reviewing.findViewById(R.id.btn_result_approve).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(reviewing).getResultCode());
        assertEquals(saved.getPath(), shadowOf(reviewing).getResultIntent().getStringExtra("DOC_PATH"));
        assertEquals(2, shadowOf(reviewing).getResultIntent().getIntExtra("DOC_TYPE", -1));
    }
}
