package com.norbelia.kredit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norbelia.kredit.entity.LoanOrderDetail;
import com.norbelia.kredit.uat.R;

import java.util.List;

/**
 * Shows loan orders, or exactly one placeholder row when the list is empty.
 */
public class LoansAdapter extends RecyclerView.Adapter<LoansAdapter.LoanViewHolder> {

  public List<LoanOrderDetail> loans;
  public OnItemClickListener clickListener;

  public LoansAdapter(List<LoanOrderDetail> loans) {
    this.loans = loans;
  }

  // view type 0 shows the empty placeholder, 1 a loan row
  @NonNull
  @Override
  public LoanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view;
    if (viewType == 0) {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_empty, parent, false);
    } else {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loan, parent, false);
    }
    return new LoanViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull LoanViewHolder holder, int position) {
    if (getItemViewType(position) == 0) {
      // In placeholder mode the position is always 0, and the listener receives it even though no
      // loan exists there.
      holder.loanButton.setOnClickListener(v -> clickListener.onItemClick(position));
    } else {
      holder.amountText.setText(loans.get(position).getApplyLoanAmount());
      // Formats the term with the default locale, for example a term of 14 shows "Days 14".
      holder.daysText.setText(String.format("Days %d", loans.get(position).getApplyLoanTerm()));
      // Maps order-state codes to status strings; codes not listed show no status.
      switch (loans.get(position).getOrderState()) {
        case 100:
        case 200:
          holder.statusText.setText(R.string.status_approvel);
          break;
        case 20:
          holder.statusText.setText(R.string.status_reject);
          break;
        case 30:
          holder.statusText.setText(R.string.status_initial);
          break;
        case 310:
        case 320:
          holder.statusText.setText(R.string.status_disburse);
          break;
        case 300:
          holder.statusText.setText(R.string.status_sign);
          break;
        case 360:
          holder.statusText.setText(R.string.status_repayment);
          break;
        case 380:
        case 390:
        case 400:
          holder.statusText.setText(R.string.status_repaid);
          break;
        default:
          holder.statusText.setText("");
      }
      // clickListener must be set before a row is tapped; the position passed is the one captured
      // at bind time.
      holder.itemView.setOnClickListener(v -> clickListener.onItemClick(position));
    }
  }

  @Override
  public int getItemCount() {
    // An empty list still reports one item so the placeholder appears; loans must not be null.
    if (loans.size() == 0) {
      return 1;
    }
    return loans.size();
  }

  @Override
  public int getItemViewType(int position) {
    // The type depends only on whether the list is empty, so all rows are placeholders or all are
    // loans.
    if (loans.size() == 0) {
      return 0;
    }
    return 1;
  }

  public void setClickListener(OnItemClickListener clickListener) {
    this.clickListener = clickListener;
  }


  static public interface OnItemClickListener {

    void onItemClick(int position);
  }

  /**
   * One holder class serves both layouts; only the views found in the inflated layout are
   * non-null.
   */
  public class LoanViewHolder extends RecyclerView.ViewHolder {

    public TextView amountText;
    public TextView daysText;
    public TextView statusText;
    public TextView loanButton;

    public LoanViewHolder(@NonNull View itemView) {
      super(itemView);
      amountText = itemView.findViewById(R.id.text_amount_loan);
      daysText = itemView.findViewById(R.id.text_days_loan);
      statusText = itemView.findViewById(R.id.text_status_loan);
      loanButton = itemView.findViewById(R.id.get_loan);
    }
  }


}
