/*
 * Holds an email, a phone and a list of Question entries, each exposed as a public field with
 * plain accessors.
 */
package com.norbelia.kredit.entity;

import java.util.List;

public class QuestionList {
    public String email;
    public String phone;
    /**
     * Null until set, and the getter returns the stored list itself, not a copy.
     */
    public List<Question> questions;

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }
}
