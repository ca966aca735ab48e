package app.callback;

import android.os.CountDownTimer;

import com.norbelia.kredit.uat.R;
import com.norbelia.kredit.ui.VerifyActivity;

/**
 * Counts down on VerifyActivity's send-OTP label ("59S", ...) and restores "Send OTP" at the end.
 */
public class VerifyOtpTimer extends CountDownTimer {
    public final VerifyActivity activity;

    public VerifyOtpTimer(VerifyActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.sendOtpView.setText(millisUntilFinished / 1000 + "S");
    }

    @Override
    public void onFinish() {
        activity.sendOtpView.setText(R.string.send_otp);
    }
}
