package com.norbelia.kredit;

import static com.norbelia.kredit.CreditApplicationTest.apply;
import static com.norbelia.kredit.CreditApplicationTest.next;
import static com.norbelia.kredit.CreditApplicationTest.order;
import static com.norbelia.kredit.CreditApplicationTest.reject;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.norbelia.kredit.ui.DocumentActivity;
import com.norbelia.kredit.ui.EligibilityActivity;
import com.norbelia.kredit.ui.LivelinessActivity;
import com.norbelia.kredit.ui.PreviewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import standin.ObjectStoreStandIn;

public class DocumentTest extends AppTest {

    /** Taps a slot, returns a photo to its camera screen as ReviewActivity does, and waits until it is saved. */
    static File photo(DocumentActivity doc, View slot, ImageView image, int docType) throws Exception {
        slot.performClick();
        Intent preview = next(doc);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(docType, preview.getIntExtra("DOC_TYPE", -1));
        File file = new File(doc.getCacheDir(), "IMG " + docType + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(doc).receiveResult(preview, Activity.RESULT_OK,
                new Intent().putExtra("DOC_PATH", file.getPath()).putExtra("DOC_TYPE", docType));
        await(() -> image == null || image.getVisibility() == View.VISIBLE);
        return file;
    }

    static void toast(String text) {
        await(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aadhaarAndPanAreTakenUploadedSavedSubmittedAndShownAgain() throws Exception {
        int uid = signIn("9876500061").getUid();
        String id = apply(3);
        DocumentActivity doc = launch(DocumentActivity.class, order(id));
        doc.nextButton.performClick();
        toast("Please take PAN Card front photo.");
        doc.backLayout.performClick();
        toast("Please upload a Aadhaar Front first");

        File pan = photo(doc, doc.panLayout, doc.panImage, 2);
        assertArrayEquals(Files.readAllBytes(pan.toPath()), ObjectStoreStandIn.object("kredit-uat", "123456/" + uid + "_IMG+2.jpg"));
        doc.panLayout.performClick();
        toast("Image uploaded");
        doc.nextButton.performClick();
        toast("Please take a photo of address proof.");

        photo(doc, doc.frontLayout, doc.frontImage, 0);
        ShadowToast.reset();
        doc.nextButton.performClick();
        toast("Please take a photo of address proof.");
        photo(doc, doc.backLayout, doc.backImage, 1);
        doc.nextButton.performClick();
        Intent live = next(doc);
        assertEquals(LivelinessActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(id, live.getStringExtra("rcOrderId"));
        assertTrue(doc.isFinishing());

        DocumentActivity again = launch(DocumentActivity.class, order(id));
        await(() -> again.aadhaarBackPath != null);
        assertEquals(ObjectStoreStandIn.urlOf(uid + "_IMG+2.jpg"), again.panCardPath);
        assertEquals(ObjectStoreStandIn.urlOf(uid + "_IMG+0.jpg"), again.aadhaarFrontPath);
        assertEquals(ObjectStoreStandIn.urlOf(uid + "_IMG+1.jpg"), again.aadhaarBackPath);
        assertEquals(View.VISIBLE, again.backImage.getVisibility());
    }

    @Test
    public void licenceTakesTheFrontSlotOnlyAnUnsavedPhotoIsDroppedAndAClosedOrderIsRejected() throws Exception {
        int uid = signIn("9876500062").getUid();
        String id = apply(3);
        for (int i = 0; i < 5; i++) {
            api().getOcrTimes("Aadhaar Card", 1).execute();
        }
        DocumentActivity doc = launch(DocumentActivity.class, order(id));
        doc.frontLayout.performClick();
        toast("You have used all 5 attempts for Aadhaar Card");
        assertNull(started(doc));
        DocumentActivity lost = launch(DocumentActivity.class, order("RC0"));
        photo(lost, lost.panLayout, null, 2);
        toast("Application not found");
        assertNull(lost.panCardPath);

        doc.docSpinner.setSelection(1);
        await(() -> doc.backLayout.getVisibility() == View.GONE);
        doc.backLayout.performClick();
        toast("Driving License only need one photo");
        photo(doc, doc.frontLayout, doc.frontImage, 3);
        photo(doc, doc.panLayout, doc.panImage, 2);
        DocumentActivity again = launch(DocumentActivity.class, order(id));
        await(() -> again.drivingLicensePath != null);
        assertEquals(ObjectStoreStandIn.urlOf(uid + "_IMG+3.jpg"), again.drivingLicensePath);
        assertEquals(1, again.docSpinner.getSelectedItemPosition());
        await(() -> again.frontImage.getVisibility() == View.VISIBLE);

        reject();
        doc.nextButton.performClick();
        Intent rejected = next(doc);
        assertEquals(EligibilityActivity.class.getName(), rejected.getComponent().getClassName());
        assertTrue(rejected.getBooleanExtra("closeOrder", false));
        DocumentActivity closed = launch(DocumentActivity.class, order(id));
        assertEquals(EligibilityActivity.class.getName(), next(closed).getComponent().getClassName());
        assertTrue(closed.isFinishing());
    }
}
