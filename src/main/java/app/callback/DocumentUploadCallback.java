package app.callback;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.norbelia.kredit.ui.DocumentActivity;

import app.util.AppHelper;

/**
 * Completion of a document photo's upload to the object store. It arrives on a worker thread, so
 * both outcomes go back to the UI thread: success saves the document, failure shows why.
 */
public class DocumentUploadCallback implements OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
    public final DocumentActivity activity;
    public final int docType;

    public DocumentUploadCallback(DocumentActivity activity, int docType) {
        this.activity = activity;
        this.docType = docType;
    }

    @Override
    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
        activity.runOnUiThread(() -> DocumentActivity.submitDocument(activity, docType));
    }

    @Override
    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
        // The SDK passes one of the two: a client-side error or the store's answer.
        String message = clientException != null ? clientException.getMessage() : serviceException.getMessage();
        activity.runOnUiThread(() -> {
            AppHelper.dismissLoading();
            AppHelper.showMessage(activity, message);
        });
    }
}
