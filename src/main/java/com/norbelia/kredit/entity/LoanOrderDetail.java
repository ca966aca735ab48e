/*
 * Holds one loan order's amounts, fees, term, state and an operation-flow map as public fields,
 * each also reachable through a getter and setter that pass the value straight through. Amounts
 * are Strings, fees are ints and the daily rate is a double, and nothing here totals or
 * cross-checks them. LoanOrderList carries a list of these.
 */
package com.norbelia.kredit.entity;

import java.util.Map;

public class LoanOrderDetail {

    /**
     * The amount fields here are Strings, so an unset one is null rather than 0, and callers must
     * null-check it before parsing.
     */
    public String disbursalAmount;     // 放貸实际金额
    public String repayAmount;         // 还款金额
    public String applyLoanAmount;     // 申请贷款金额
    public String interest;            // 利息
    public String loanOrderId;
    public String repayId;
    /**
     * Primitive ints default to 0, so a term or state that was never set reads the same as a real
     * 0.
     */
    public int     applyLoanTerm;      // 订单期限
    public int     orderState;         // 订单状态
    public int     isNewLoan;          // 是否是续借
    /**
     * The fees are ints beside String amounts. Adding a fee of 100 to a disbursal of "9000" means
     * parsing "9000" first, because this class does no arithmetic.
     */
    public int     processingFee;      // 服务费
    public int     oneTimeOnboardingFee;// one time onboarding fee
    public int     reAssessmentFee;
    public int     gstFee;             // gst
    /**
     * uid is a primitive int here but a boxed Integer in LoanStepResponse, so it can be null there
     * and cannot be null here.
     */
    public int     uid;

    public double  dayRatio;           // 日利率

    /**
     * A String-to-String map with no keys defined here. It is null until set, and the setter keeps
     * the caller's map, so that caller's later edits show through getOpFlow().
     */
    public Map<String, String> opFlow;

    public String getApplyLoanAmount() {
        return applyLoanAmount;
    }

    public int getApplyLoanTerm() {
        return applyLoanTerm;
    }

    public double getDayRatio() {
        return dayRatio;
    }

    public String getDisbursalAmount() {
        return disbursalAmount;
    }

    public int getGstFee() {
        return gstFee;
    }

    public String getInterest() {
        return interest;
    }

    public int getIsNewLoan() {
        return isNewLoan;
    }

    public String getLoanOrderId() {
        return loanOrderId;
    }

    public int getOneTimeOnboardingFee() {
        return oneTimeOnboardingFee;
    }

    public Map<String, String> getOpFlow() {
        return opFlow;
    }

    public int getOrderState() {
        return orderState;
    }

    public int getProcessingFee() {
        return processingFee;
    }

    public int getReAssessmentFee() {
        return reAssessmentFee;
    }

    public String getRepayAmount() {
        return repayAmount;
    }

    public String getRepayId() {
        return repayId;
    }

    public int getUid() {
        return uid;
    }

    public void setApplyLoanAmount(String applyLoanAmount) {
        this.applyLoanAmount = applyLoanAmount;
    }

    public void setApplyLoanTerm(int applyLoanTerm) {
        this.applyLoanTerm = applyLoanTerm;
    }

    public void setDayRatio(double dayRatio) {
        this.dayRatio = dayRatio;
    }

    public void setDisbursalAmount(String disbursalAmount) {
        this.disbursalAmount = disbursalAmount;
    }

    public void setGstFee(int gstFee) {
        this.gstFee = gstFee;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public void setIsNewLoan(int isNewLoan) {
        this.isNewLoan = isNewLoan;
    }

    public void setLoanOrderId(String loanOrderId) {
        this.loanOrderId = loanOrderId;
    }

    public void setOneTimeOnboardingFee(int oneTimeOnboardingFee) {
        this.oneTimeOnboardingFee = oneTimeOnboardingFee;
    }

    public void setOpFlow(Map<String, String> opFlow) {
        this.opFlow = opFlow;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public void setProcessingFee(int processingFee) {
        this.processingFee = processingFee;
    }

    public void setReAssessmentFee(int reAssessmentFee) {
        this.reAssessmentFee = reAssessmentFee;
    }

    public void setRepayAmount(String repayAmount) {
        this.repayAmount = repayAmount;
    }

    public void setRepayId(String repayId) {
        this.repayId = repayId;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
