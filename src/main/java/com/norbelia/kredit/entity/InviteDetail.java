package com.norbelia.kredit.entity;

/**
 * One invited friend: masked phone number and when the invitation was recorded.
 */
public class InviteDetail {

    public String phoneNum;
    public String createTime;

    public String getCreateTime() {
        return createTime;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
