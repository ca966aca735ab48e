/*
 * Holds one loan repayment: String amounts, long timestamps, message and button texts, boxed term,
 * state and fee values, and a list of payment-way names. Every field is public and mirrored by a
 * getter and setter that pass the value straight through, so nothing here computes or validates.
 * Unlike LoanOrderDetail, it stores fees and rates boxed, so most of them are null until set.
 */
package com.norbelia.kredit.entity;

import java.util.List;

public class LoanRepay {

    /**
     * The amount fields here, overdueInterest included, are Strings. An unset one is null, and
     * none is parsed or summed in this class.
     */
    public String disbursalAmount;
    public String loanAmount;
    public String interest;
    public String repayId;
    public String applyLoanAmount;
    public String loanOrderId;
    public String repayAmount;
    public String overdueInterest;
    public String paidTransactionId;
    /**
     * Primitive longs, so an unset time reads 0 rather than null. This class does not fix the time
     * unit.
     */
    public long startInterestTime;
    public long startOverdueTime;
    public long repaymentTime;
    /**
     * msg and msg7 are separate fields with no link enforced between them, and the same holds for
     * button and button7 further down.
     */
    public String msg;
    public String msg7;
    /**
     * Boxed Integer fields start null. Unboxing an unset one, e.g. int seq = getRepaySeq(), throws
     * NullPointerException, so callers must null-check first.
     */
    public Integer loanTerm;
    public Integer loanTermType;
    public Integer repayState;
    public Integer repaySeq;
    public Integer overdue;
    public Integer gstFee;
    public Integer processingFee;
    public Integer applyLoanTerm;
    public Integer applyLoanTermType;
    public Integer isNewLoan;
    /**
     * Only these two fees get an initial 0. A fresh LoanRepay returns 0 from their getters while
     * getGstFee() and getProcessingFee() return null, and calling a setter with null still
     * overwrites the 0.
     */
    public Integer oneTimeOnboardingFee=0;
    public Integer reAssessmentFee=0;
    /**
     * A Double, so it is null when unset, unlike LoanOrderDetail's primitive dayRatio, which
     * defaults to 0.0. The same holds for dayRatio below.
     */
    public Double overdueRatio;
    /**
     * The setter stores the caller's list reference, so changes made to that list later show up
     * through getPayway().
     */
    public List<String> payway;
    public String button;
    public String button7;
    public Double dayRatio;

    public String getApplyLoanAmount() {
        return applyLoanAmount;
    }

    public Integer getApplyLoanTerm() {
        return applyLoanTerm;
    }

    public Integer getApplyLoanTermType() {
        return applyLoanTermType;
    }

    public String getButton() {
        return button;
    }

    public String getButton7() {
        return button7;
    }

    public Double getDayRatio() {
        return dayRatio;
    }

    public String getDisbursalAmount() {
        return disbursalAmount;
    }

    public Integer getGstFee() {
        return gstFee;
    }

    public String getInterest() {
        return interest;
    }

    public Integer getIsNewLoan() {
        return isNewLoan;
    }

    public String getLoanAmount() {
        return loanAmount;
    }

    public String getLoanOrderId() {
        return loanOrderId;
    }

    public Integer getLoanTerm() {
        return loanTerm;
    }

    public Integer getLoanTermType() {
        return loanTermType;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsg7() {
        return msg7;
    }

    public Integer getOneTimeOnboardingFee() {
        return oneTimeOnboardingFee;
    }

    public Integer getOverdue() {
        return overdue;
    }

    public String getOverdueInterest() {
        return overdueInterest;
    }

    public Double getOverdueRatio() {
        return overdueRatio;
    }

    public String getPaidTransactionId() {
        return paidTransactionId;
    }

    public List<String> getPayway() {
        return payway;
    }

    public Integer getProcessingFee() {
        return processingFee;
    }

    public Integer getReAssessmentFee() {
        return reAssessmentFee;
    }

    public String getRepayAmount() {
        return repayAmount;
    }

    public String getRepayId() {
        return repayId;
    }

    public Integer getRepaySeq() {
        return repaySeq;
    }

    public Integer getRepayState() {
        return repayState;
    }

    public long getRepaymentTime() {
        return repaymentTime;
    }

    public long getStartInterestTime() {
        return startInterestTime;
    }

    public long getStartOverdueTime() {
        return startOverdueTime;
    }

    public void setApplyLoanAmount(String applyLoanAmount) {
        this.applyLoanAmount = applyLoanAmount;
    }

    public void setApplyLoanTerm(Integer applyLoanTerm) {
        this.applyLoanTerm = applyLoanTerm;
    }

    public void setApplyLoanTermType(Integer applyLoanTermType) {
        this.applyLoanTermType = applyLoanTermType;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public void setButton7(String button7) {
        this.button7 = button7;
    }

    public void setDayRatio(Double dayRatio) {
        this.dayRatio = dayRatio;
    }

    public void setDisbursalAmount(String disbursalAmount) {
        this.disbursalAmount = disbursalAmount;
    }

    public void setGstFee(Integer gstFee) {
        this.gstFee = gstFee;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public void setIsNewLoan(Integer isNewLoan) {
        this.isNewLoan = isNewLoan;
    }

    public void setLoanAmount(String loanAmount) {
        this.loanAmount = loanAmount;
    }

    public void setLoanOrderId(String loanOrderId) {
        this.loanOrderId = loanOrderId;
    }

    public void setLoanTerm(Integer loanTerm) {
        this.loanTerm = loanTerm;
    }

    public void setLoanTermType(Integer loanTermType) {
        this.loanTermType = loanTermType;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMsg7(String msg7) {
        this.msg7 = msg7;
    }

    public void setOneTimeOnboardingFee(Integer oneTimeOnboardingFee) {
        this.oneTimeOnboardingFee = oneTimeOnboardingFee;
    }

    public void setOverdue(Integer overdue) {
        this.overdue = overdue;
    }

    public void setOverdueInterest(String overdueInterest) {
        this.overdueInterest = overdueInterest;
    }

    public void setOverdueRatio(Double overdueRatio) {
        this.overdueRatio = overdueRatio;
    }

    public void setPaidTransactionId(String paidTransactionId) {
        this.paidTransactionId = paidTransactionId;
    }

    public void setPayway(List<String> payway) {
        this.payway = payway;
    }

    public void setProcessingFee(Integer processingFee) {
        this.processingFee = processingFee;
    }

    public void setReAssessmentFee(Integer reAssessmentFee) {
        this.reAssessmentFee = reAssessmentFee;
    }

    public void setRepayAmount(String repayAmount) {
        this.repayAmount = repayAmount;
    }

    public void setRepayId(String repayId) {
        this.repayId = repayId;
    }

    public void setRepaySeq(Integer repaySeq) {
        this.repaySeq = repaySeq;
    }

    public void setRepayState(Integer repayState) {
        this.repayState = repayState;
    }

    public void setRepaymentTime(long repaymentTime) {
        this.repaymentTime = repaymentTime;
    }

    public void setStartInterestTime(long startInterestTime) {
        this.startInterestTime = startInterestTime;
    }

    public void setStartOverdueTime(long startOverdueTime) {
        this.startOverdueTime = startOverdueTime;
    }
}
