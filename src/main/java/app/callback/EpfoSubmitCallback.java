package app.callback;

import com.norbelia.kredit.ui.EpfoActivity;

/**
 * Answer to skipping the EPFO step: handled like any submitted application page.
 */
public class EpfoSubmitCallback extends WorkInfoSubmitCallback {

    public EpfoSubmitCallback(EpfoActivity activity) {
        super(activity, activity.rcOrderId);
    }
}
