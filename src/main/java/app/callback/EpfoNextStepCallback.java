package app.callback;

import com.norbelia.kredit.ui.EpfoActivity;

/**
 * Answer to the submitted EPFO details: handled like any submitted application page.
 */
public class EpfoNextStepCallback extends WorkInfoSubmitCallback {

    public EpfoNextStepCallback(EpfoActivity activity) {
        super(activity, activity.rcOrderId);
    }
}
