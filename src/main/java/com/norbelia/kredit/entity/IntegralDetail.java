package com.norbelia.kredit.entity;

/**
 * One point record: points earned, when, from which friend and at which stage of theirs.
 */
public class IntegralDetail {

    public String integral;
    public String createTime;
    public String phoneNum;
    public String custStage;

    public String getCreateTime() {
        return createTime;
    }

    public String getCustStage() {
        return custStage;
    }

    public String getIntegral() {
        return integral;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCustStage(String custStage) {
        this.custStage = custStage;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
