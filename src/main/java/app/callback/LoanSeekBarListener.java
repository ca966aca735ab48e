package app.callback;

import android.widget.SeekBar;

import com.norbelia.kredit.ui.LoanFragment;

import java.text.DecimalFormat;

/**
 * Loan amount slider: each step is 1000 from minAmount. Shows the amount and enables each day box
 * only when a product with that amount and term is available.
 */
public class LoanSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final LoanFragment fragment;

    public LoanSeekBarListener(LoanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int amount = fragment.minAmount + progress * 1000;
        fragment.loanAmountText.setText(new DecimalFormat("###,###").format(amount));
        fragment.days7Check.setEnabled(fragment.isProductAvailable(amount, fragment.skuProducts, fragment.dayOptions.first()));
        fragment.days15Check.setEnabled(fragment.isProductAvailable(amount, fragment.skuProducts, fragment.dayOptions.last()));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
