package app.callback;


import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.entity.QuestionList;
import com.norbelia.kredit.ui.HelpActivity;

import app.util.AppHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Fills HelpActivity's question list and its contact email and phone.
 */
public class HelpQuestionsCallback implements Callback<ApiResponse<QuestionList>> {
    public final HelpActivity activity;

    public HelpQuestionsCallback(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ApiResponse<QuestionList>> call, Response<ApiResponse<QuestionList>> response) {
        if (response.body() == null) {
            onFailure(call, new HttpException(response));
            return;
        }
        AppHelper.dismissLoading();
        if (response.body().getCode() == 0) {
            QuestionList data = response.body().getData();
            activity.questions.addAll(data.getQuestions());
            activity.questionAdapter.notifyDataSetChanged();
            activity.emailView.setText(data.getEmail());
            activity.phoneView.setText(data.getPhone());
        } else if (response.body().getCode() == 401) {
            AppHelper.backToLogin(activity);
        } else {
            AppHelper.showMessage(activity, response.body().getMsg());
        }
    }

    @Override
    public void onFailure(Call<ApiResponse<QuestionList>> call, Throwable throwable) {
        AppHelper.dismissLoading();
        AppHelper.showMessage(activity, throwable.getMessage());
    }
}
