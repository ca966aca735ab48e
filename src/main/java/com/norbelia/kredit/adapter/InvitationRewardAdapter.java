package com.norbelia.kredit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norbelia.kredit.entity.IntegralDetail;
import com.norbelia.kredit.uat.R;

import java.util.List;

/**
 * Lists reward entries with an optional footer view appended as the last row.
 */
public class InvitationRewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  public List<IntegralDetail> rewards;
  public View footerView;

  public InvitationRewardAdapter(List<IntegralDetail> rewards) {
    this.rewards = rewards;
  }

  public void setFooterView(View footerView) {
    this.footerView = footerView;
    // The field is set first so getItemCount already counts the footer; with 5 rewards the footer
    // is inserted at position 5.
    notifyItemInserted(getItemCount() - 1);
  }

  @Override
  public int getItemCount() {
    int count = rewards == null ? 0 : rewards.size();
    if (footerView != null) {
      return count + 1;
    }
    return count;
  }

  // 1 = footer, 2 = reward row
  @Override
  public int getItemViewType(int position) {
    // The footer takes the last position only while one is set; otherwise every position is a
    // reward row.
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
    // This cast holds because only type 2 reaches here, and type 2 holders always wrap the
    // inflated reward layout.
    RewardViewHolder viewHolder = ((RewardViewHolder) holder);
    viewHolder.awardAmount.setText(rewards.get(position).getIntegral());
    viewHolder.rewardTime.setText(rewards.get(position).getCreateTime());
    viewHolder.invitedFriends.setText(rewards.get(position).getPhoneNum());
    viewHolder.rewardType.setText(rewards.get(position).getCustStage());
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view;
    if (viewType == 2) {
      view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_invitation_reward, parent, false);
    } else {
      // Type 1 reuses the single view given to setFooterView rather than inflating a new one.
      view = footerView;
    }
    return new RewardViewHolder(view);
  }

  public static class RewardViewHolder extends RecyclerView.ViewHolder {

    public TextView invitedFriends;
    public TextView rewardTime;
    public TextView awardAmount;
    public TextView rewardType;

    /**
     * Footer holders use this class too; their lookups may return null, which is harmless because
     * footer rows are never bound.
     */
    public RewardViewHolder(@NonNull View itemView) {
      super(itemView);
      invitedFriends = itemView.findViewById(R.id.invited_friends);
      rewardTime = itemView.findViewById(R.id.reward_time);
      awardAmount = itemView.findViewById(R.id.award_amount);
      rewardType = itemView.findViewById(R.id.reward_type);
    }
  }
}
