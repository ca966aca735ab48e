package app.callback;

import com.norbelia.kredit.ui.EpfoActivity;

/**
 * The EPFO send-OTP countdown: the same as the sign-in one, on EpfoActivity's label.
 */
public class EpfoOtpTimer extends VerifyOtpTimer {

    public EpfoOtpTimer(EpfoActivity activity, long millisInFuture, long countDownInterval) {
        super(activity.sendOtpView, millisInFuture, countDownInterval);
    }
}
