package app.callback;

import android.os.CountDownTimer;

import com.norbelia.kredit.uat.R;
import com.norbelia.kredit.ui.EpfoActivity;

/**
 * Shows the seconds left ("59S") on the EPFO send-OTP label, and the send_otp text again at the end.
 */
public class EpfoOtpTimer extends CountDownTimer {
    public final EpfoActivity activity;

    public EpfoOtpTimer(EpfoActivity activity, long millisInFuture, long countDownInterval) {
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
