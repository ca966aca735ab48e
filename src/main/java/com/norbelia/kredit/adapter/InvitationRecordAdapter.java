package com.norbelia.kredit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norbelia.kredit.entity.InviteDetail;
import com.norbelia.kredit.uat.R;

import java.util.List;

/**
 * Lists invitation records with an optional footer view appended as the last row.
 */
public class InvitationRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  public List<InviteDetail> records;
  public View footerView;

  public InvitationRecordAdapter(List<InviteDetail> records) {
    this.records = records;
  }

  public void setFooterView(View footerView) {
    this.footerView = footerView;
    // The field is set first so getItemCount already counts the footer; with 3 records the footer
    // is inserted at position 3.
    notifyItemInserted(getItemCount() - 1);
  }

  @Override
  public int getItemCount() {
    int count = records == null ? 0 : records.size();
    if (footerView != null) {
      return count + 1;
    }
    return count;
  }

  // 1 = footer, 2 = record row
  @Override
  public int getItemViewType(int position) {
    // The footer takes the last position only while one is set; otherwise every position is a
    // record.
    if ((footerView != null) && (position == getItemCount() - 1)) {
      return 1;
    } else {
      return 2;
    }
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // The footer row has no data to bind.
    if (getItemViewType(position) == 1) {
      return;
    }
    RecordViewHolder viewHolder = ((RecordViewHolder) holder);
    viewHolder.phoneNumber.setText(records.get(position).getPhoneNum());
    viewHolder.approvalTime.setText(records.get(position).getCreateTime());
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view;
    if (viewType == 2) {
      view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_invitation_record, parent, false);
    } else {
      // Type 1 reuses the single view given to setFooterView rather than inflating a new one.
      view = footerView;
    }
    return new RecordViewHolder(view);
  }

  public static class RecordViewHolder extends RecyclerView.ViewHolder {

    public TextView phoneNumber;
    public TextView approvalTime;

    public RecordViewHolder(@NonNull View itemView) {
      super(itemView);
      phoneNumber = itemView.findViewById(R.id.phone_number);
      approvalTime = itemView.findViewById(R.id.approval_time);
    }
  }
}
