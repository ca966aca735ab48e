package com.norbelia.kredit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norbelia.kredit.entity.Notice;
import com.norbelia.kredit.uat.R;

import java.util.List;

/**
 * Raw adapter with a single row type; the typed overloads below do the work.
 */
public class NoticeAdapter extends RecyclerView.Adapter {

  public List<Notice> notices;

  public NoticeAdapter(List<Notice> notices) {
    this.notices = notices;
  }

  @Override
  public int getItemCount() {
    // notices must not be null.
    return notices.size();
  }

  @NonNull
  public NoticeViewHolder createViewHolder(@NonNull ViewGroup parent) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_notice, parent, false);
    return new NoticeViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // This cast holds because onCreateViewHolder only ever produces NoticeViewHolder.
    onBindViewHolder((NoticeViewHolder) holder, position);
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return createViewHolder(parent);
  }

  public void onBindViewHolder(@NonNull NoticeViewHolder holder, int position) {
    holder.noticeText.setText(notices.get(position).getMessage());
  }

  public class NoticeViewHolder extends RecyclerView.ViewHolder {

    public TextView noticeText;

    public NoticeViewHolder(@NonNull View itemView) {
      super(itemView);
      noticeText = itemView.findViewById(R.id.notice_text);
    }
  }
}
