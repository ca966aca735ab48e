package app.callback;

import com.norbelia.kredit.ui.DocumentActivity;

/**
 * After the KYC submit: handled like any submitted application page, closing DocumentActivity.
 */
public class DocumentSubmitCallback extends WorkInfoSubmitCallback {

    public DocumentSubmitCallback(DocumentActivity activity) {
        super(activity, activity.rcOrderId);
    }
}
