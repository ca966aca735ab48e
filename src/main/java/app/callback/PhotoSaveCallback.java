/*
 * Post-processes a photo that CameraX has written to outputFile, then opens ReviewActivity on the
 * result. It rotates the image upright from its EXIF orientation, crops it to the screen's aspect
 * ratio and cuts out the area under the activity's overlayView. It saves that crop as a
 * full-quality JPEG, decodes it again with subsampling and writes a smaller JPEG at quality 80.
 * The original capture and the full-size crop are deleted along the way, so only the final file is
 * left, and its path is passed on with the activity's docType.
 */
package app.callback;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.exifinterface.media.ExifInterface;

import com.norbelia.kredit.ui.PreviewActivity;
import com.norbelia.kredit.ui.ReviewActivity;

import app.util.AppHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoSaveCallback implements ImageCapture.OnImageSavedCallback {
    public final PreviewActivity activity;
    public final File outputFile;

    public PhotoSaveCallback(PreviewActivity activity, File outputFile) {
        this.activity = activity;
        this.outputFile = outputFile;
    }

    @Override
    public void onError(@NonNull ImageCaptureException exception) {
        // A failed capture only dismisses the loading indicator; no file is written and the
        // preview screen stays open.
        AppHelper.dismissLoading();
    }

    @Override
    public void onImageSaved(@NonNull ImageCapture.OutputFileResults output) {
        // This first file holds the full-resolution crop; the downsampled copy later gets a second
        // freshly generated name in the same pictures directory.
        File destFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), AppHelper.createImageFileName());
        Rect targetRect;
        int[] location = new int[2];
        // Window coordinates put the rect in screen pixels; it is converted to bitmap pixels below
        // with the width ratio.
        activity.overlayView.getLocationInWindow(location);
        // right and bottom hold the overlay's width and height
        targetRect = new Rect(location[0], location[1], activity.overlayView.getMeasuredWidth(),
                activity.overlayView.getMeasuredHeight());
        String source = outputFile.getAbsolutePath();
        int rotation = 0;
        Matrix matrix = new Matrix();
        ExifInterface exifInterface = null;
        try {
            // If EXIF cannot be read, rotation stays 0 and the image is used as decoded.
            exifInterface = new ExifInterface(source);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exifInterface != null) {
            // A missing tag (-1), normal orientation and the flip orientations all fall to the
            // default branch and give no rotation.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    break;
            }
        }
        matrix.postRotate(rotation);
        Bitmap bmp = BitmapFactory.decodeFile(source);
        // Rotation by 90 or 270 swaps the dimensions, e.g. a 4000x3000 capture becomes 3000x4000.
        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        // Height-to-width ratios decide which branch runs: an image taller relative to its width
        // than the screen is cropped, otherwise the rect is shifted.
        double imgRatio = bmp.getHeight() * 1.0 / bmp.getWidth();
        int screenWidth = AppHelper.getScreenWidth(activity);
        int screenHeight = AppHelper.getScreenHeight(activity);
        double screenRatio = screenHeight * 1.0 / screenWidth;
        if (imgRatio > screenRatio) {
            // crop vertically to the screen's aspect ratio, keeping the center
            int h = (int) (bmp.getWidth() * screenRatio);
            // Example: a 3000x6000 image has ratio 2.0 on a 1080x1920 screen with ratio 1.778; h =
            // 3000 * 1.778 ≈ 5333, so rows from (6000 - 5333) >> 1 = 333 are kept.
            bmp = Bitmap.createBitmap(bmp, 0, (bmp.getHeight() - h) >> 1, bmp.getWidth(), h, null, true);
            double r = bmp.getWidth() * 1.0 / screenWidth;
            AppHelper.scaleRect(targetRect, r);
        } else {
            // shift up
            targetRect.top -= (int) ((screenHeight - screenWidth * imgRatio) / 2);
            // r is bitmap pixels per screen pixel, e.g. 3000 / 1080 ≈ 2.78, and is handed to
            // AppHelper.scaleRect along with the rect.
            double r = bmp.getWidth() * 1.0 / screenWidth;
            AppHelper.scaleRect(targetRect, r);
        }
        // right and bottom are passed as the width and height arguments, matching how the rect was
        // built.
        Bitmap target = Bitmap.createBitmap(bmp, targetRect.left, targetRect.top, targetRect.right, targetRect.bottom, null, true);
        try {
            File outFile = destFile.getAbsoluteFile();
            File dir = outFile.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            FileOutputStream out = new FileOutputStream(outFile);
            target.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The capture is deleted after the write attempt, including when that write threw.
        outputFile.delete();

        source = destFile.getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source, options);
        int sampleSize = 1;
        // Example: a crop 4000 high and 3000 wide gives halves of 2000 and 1500. sampleSize goes 1,
        // 2, 4 and stops because 2000 / 4 < 800, so the decode is about 1000x750.
        if (options.outHeight > 800 || options.outWidth > 480) {
            int halfHeight = options.outHeight / 2;
            int halfWidth = options.outWidth / 2;
            while (halfHeight / sampleSize >= 800
                    && halfWidth / sampleSize >= 480)
                sampleSize *= 2;
        }
        // sampleSize is always a power of two here, because the loop only doubles it from 1.
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        Bitmap preProcessed = BitmapFactory.decodeFile(source, options);

        // An existing file with the new name is removed before the write so stale data is not
        // kept.
        destFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), AppHelper.createImageFileName());
        if (destFile.exists()) {
            destFile.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(destFile);
            // flush runs only if compression succeeded, but the stream is always closed.
            if (preProcessed.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
                out.flush();
            }
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Deleting the full-size crop leaves only the downsampled file on disk.
        new File(source).delete();

        Intent i = new Intent(activity, ReviewActivity.class);
        i.putExtra("DOC_PATH", destFile.getAbsolutePath());
        i.putExtra("DOC_TYPE", activity.docType);
        // FORWARD_RESULT hands this activity's result target to ReviewActivity, so the result it
        // sets goes back to whoever started PreviewActivity.
        i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        activity.startActivity(i);
        AppHelper.dismissLoading();
        activity.finish();
    }
}
