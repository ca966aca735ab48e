/*
 * Question entry holding a header and a detail text, which Gson reads from and writes to the JSON
 * keys textHeader and textMsg rather than the field names.
 */
package com.norbelia.kredit.entity;

import com.google.gson.annotations.SerializedName;

public class Question {
    @SerializedName("textHeader")
    public String question;

    @SerializedName("textMsg")
    public String questionDetail;

    /**
     * The only constructor takes both texts, and either may be null.
     */
    public Question(String question, String questionDetail) {
        this.question = question;
        this.questionDetail = questionDetail;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestionDetail() {
        return questionDetail;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setQuestionDetail(String questionDetail) {
        this.questionDetail = questionDetail;
    }
}
