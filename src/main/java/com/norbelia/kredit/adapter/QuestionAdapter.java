package com.norbelia.kredit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norbelia.kredit.entity.Question;
import com.norbelia.kredit.uat.R;

import java.util.List;

/**
 * FAQ list where each row shows a question and can expand to reveal its answer.
 */
public class QuestionAdapter extends RecyclerView.Adapter {

  public List<Question> questions;

  public QuestionAdapter(List<Question> questions) {
    this.questions = questions;
  }

  @Override
  public int getItemCount() {
    // questions must not be null.
    return questions.size();
  }

  @NonNull
  public QuestionViewHolder createViewHolder(@NonNull ViewGroup parent) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_question, parent, false);
    return new QuestionViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // This cast holds because onCreateViewHolder only ever produces QuestionViewHolder.
    onBindViewHolder((QuestionViewHolder) holder, position);
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return createViewHolder(parent);
  }

  public void onBindViewHolder(@NonNull QuestionViewHolder holder, int position) {
    holder.question.setText(questions.get(position).getQuestion());
    holder.questionDetail.setText(questions.get(position).getQuestionDetail());
    // a recycled row starts collapsed
    holder.questionDetail.setVisibility(View.GONE);
    holder.divider.setVisibility(View.GONE);
    holder.arrowIcon.setImageResource(R.drawable.ic_arrow_right_2);
    // tapping a row toggles its answer
    holder.itemView.setOnClickListener(
        v -> {
          // The answer's visibility is the only record of expanded state; GONE means collapsed,
          // and the divider and arrow icon follow it.
          if (holder.questionDetail.getVisibility() == View.GONE) {
            holder.questionDetail.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            holder.arrowIcon.setImageResource(R.drawable.ic_arrow_bottom);
          } else {
            holder.questionDetail.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
            holder.arrowIcon.setImageResource(R.drawable.ic_arrow_right_2);
          }
        });
  }

  public void setQuestionListener(QuestionListener questionListener) {
  }

  public class QuestionViewHolder extends RecyclerView.ViewHolder {

    public TextView question;
    public TextView questionDetail;
    public View divider;
    public ImageView arrowIcon;

    public QuestionViewHolder(@NonNull View itemView) {
      super(itemView);
      question = itemView.findViewById(R.id.question);
      questionDetail = itemView.findViewById(R.id.question_detail);
      divider = itemView.findViewById(R.id.line_question);
      arrowIcon = itemView.findViewById(R.id.arrow_icon);
    }
  }

  public interface QuestionListener {

  }
}
