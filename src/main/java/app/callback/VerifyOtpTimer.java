package app.callback;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.norbelia.kredit.uat.R;
import com.norbelia.kredit.ui.VerifyActivity;

/**
 * Counts down on a send-OTP label ("59S", ...) and restores "Send OTP" at the end.
 */
public class VerifyOtpTimer extends CountDownTimer {
    public final TextView sendOtpView;

    public VerifyOtpTimer(VerifyActivity activity, long millisInFuture, long countDownInterval) {
        this(activity.sendOtpView, millisInFuture, countDownInterval);
    }

    /**
     * This constructor takes the label directly, so the timer can drive any TextView.
     */
    protected VerifyOtpTimer(TextView sendOtpView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.sendOtpView = sendOtpView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division floors the seconds: 59500 ms left shows "59S", and 999 ms shows "0S".
        sendOtpView.setText(millisUntilFinished / 1000 + "S");
    }

    @Override
    public void onFinish() {
        sendOtpView.setText(R.string.send_otp);
    }
}
