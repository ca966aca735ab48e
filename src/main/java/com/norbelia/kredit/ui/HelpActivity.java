/*
 * Help screen that requests the question list from the API and shows it in a RecyclerView backed
 * by the questions list. A loading indicator is shown, the request is enqueued with a
 * HelpQuestionsCallback bound to this activity, and then the views and adapter are set up. The
 * Call is kept in a field so onDestroy can cancel it if it is still pending.
 */
package com.norbelia.kredit.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbelia.kredit.adapter.QuestionAdapter;
import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.entity.Question;
import com.norbelia.kredit.entity.QuestionList;
import com.norbelia.kredit.uat.R;

import app.callback.HelpQuestionsCallback;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.util.AppHelper;
import retrofit2.Call;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity {

    public RecyclerView questionList;
    public QuestionAdapter questionAdapter;
    public LinearLayoutManager layoutManager;
    /**
     * Created empty before the request goes out and handed to QuestionAdapter as its backing list.
     */
    public List<Question> questions;
    public TextView emailView;
    public TextView phoneView;
    /**
     * Kept after enqueue only so onDestroy can cancel it.
     */
    public Call<ApiResponse<QuestionList>> questionRequest;
    public ApiService apiService;

    @Override
    public int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        apiService = RetrofitClient.getInstance(getApplicationContext()).retrofit.create(ApiService.class);
        AppHelper.setStatusBarColor(this, Color.WHITE);
        questions = new ArrayList<>();
        AppHelper.showLoading(this);
        // Retrofit's enqueue returns at once and, on Android, delivers its result later on the
        // main thread. So the lookups and adapter setup below finish before the callback can run,
        // even though they come after this line.
        questionRequest = apiService.getQuestionList();
        questionRequest.enqueue(new HelpQuestionsCallback(this));
        questionList = findViewById(R.id.question_rv);
        emailView = findViewById(R.id.online_email);
        phoneView = findViewById(R.id.telephone_number);
        questionAdapter = new QuestionAdapter(questions);
        layoutManager = new LinearLayoutManager(this);
        questionList.setLayoutManager(layoutManager);
        questionList.setAdapter(questionAdapter);
    }

    @Override
    public void onDestroy() {
        // The request is cancelled after super.onDestroy, and only if it was not already
        // cancelled.
        super.onDestroy();
        // Stop the pending request so its callback does not outlive the screen
        if (questionRequest != null && !questionRequest.isCanceled()) {
            questionRequest.cancel();
        }
    }
}
