package com.norbelia.kredit.entity;

/**
 * Invite summary: amounts of the invited friends' loans, invitation count, points earned, used and
 * available, the withdrawal minimum, and the user's invitation code and link.
 */
public class InviteEntity {

    public String creditNum;
    public String loanNum;
    public String repaidNum;
    public int inviteCount;
    public int sumIntegral;
    public int usedIntegral;
    public int inviteIntegral;
    public Integer min;
    public String inviteCode;
    public String inviteLink;

    public String getCreditNum() {
        return creditNum;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public int getInviteCount() {
        return inviteCount;
    }

    public int getInviteIntegral() {
        return inviteIntegral;
    }

    public String getInviteLink() {
        return inviteLink;
    }

    public String getLoanNum() {
        return loanNum;
    }

    public Integer getMin() {
        return min;
    }

    public String getRepaidNum() {
        return repaidNum;
    }

    public int getSumIntegral() {
        return sumIntegral;
    }

    public int getUsedIntegral() {
        return usedIntegral;
    }

    public void setCreditNum(String creditNum) {
        this.creditNum = creditNum;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setInviteCount(int inviteCount) {
        this.inviteCount = inviteCount;
    }

    public void setInviteIntegral(int inviteIntegral) {
        this.inviteIntegral = inviteIntegral;
    }

    public void setInviteLink(String inviteLink) {
        this.inviteLink = inviteLink;
    }

    public void setLoanNum(String loanNum) {
        this.loanNum = loanNum;
    }

    public void setMin(Integer min) {
        this.min = min;
    }

    public void setRepaidNum(String repaidNum) {
        this.repaidNum = repaidNum;
    }

    public void setSumIntegral(int sumIntegral) {
        this.sumIntegral = sumIntegral;
    }

    public void setUsedIntegral(int usedIntegral) {
        this.usedIntegral = usedIntegral;
    }
}
