package com.norbelia.kredit.entity;

/**
 * The home state: whether the user is authed, the notice line, the auth step and the loan info.
 */
public class HomeResponse {
    public Integer uid;
    public int isUserAuthed;
    public String notice;
    public AuthStepResponse userAuthInfo;
    public LoanStepResponse userLoanInfo;

    public Integer getUid() {
        return uid;
    }

    public int getIsUserAuthed() {
        return isUserAuthed;
    }

    public String getNotice() {
        return notice;
    }

    public AuthStepResponse getUserAuthInfo() {
        return userAuthInfo;
    }

    public LoanStepResponse getUserLoanInfo() {
        return userLoanInfo;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public void setIsUserAuthed(int isUserAuthed) {
        this.isUserAuthed = isUserAuthed;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setUserAuthInfo(AuthStepResponse userAuthInfo) {
        this.userAuthInfo = userAuthInfo;
    }

    public void setUserLoanInfo(LoanStepResponse userLoanInfo) {
        this.userLoanInfo = userLoanInfo;
    }
}
