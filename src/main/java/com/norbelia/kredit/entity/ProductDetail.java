/*
 * Fee and amount breakdown for one product, held as public fields with plain getters and setters
 * that do no validation. Money values are split between Integer and String types, so callers must
 * handle both numeric and text forms.
 */
package com.norbelia.kredit.entity;

public class ProductDetail {
    /**
     * Integer fields are null until set, and unboxing them to int throws NullPointerException.
     */
    public Integer applyQuota;
    /**
     * disbursalAmount, interestRate and processingFee are text, while gst, interest and the fees
     * below are numbers; nothing here converts between them.
     */
    public String disbursalAmount;
    public Integer gst;
    public Integer interest;
    public String interestRate;
    public String name;
    public Integer oneTimeOnboardingFee;
    public String processingFee;
    public String productId;
    public Integer reAssessmentFee;
    /**
     * The term is a plain count, with no unit fixed by this class.
     */
    public Integer singleLoanTerm;
    /**
     * Stored as given rather than computed from the amount, interest and fees above, so it matches
     * them only if the source supplies a consistent total.
     */
    public Integer totalRepaymentAmount;

    public Integer getApplyQuota() {
        return applyQuota;
    }

    public String getDisbursalAmount() {
        return disbursalAmount;
    }

    public Integer getGst() {
        return gst;
    }

    public Integer getInterest() {
        return interest;
    }

    public String getInterestRate() {
        return interestRate;
    }

    public String getName() {
        return name;
    }

    public Integer getOneTimeOnboardingFee() {
        return oneTimeOnboardingFee;
    }

    public String getProcessingFee() {
        return processingFee;
    }

    public String getProductId() {
        return productId;
    }

    public Integer getReAssessmentFee() {
        return reAssessmentFee;
    }

    public Integer getSingleLoanTerm() {
        return singleLoanTerm;
    }

    public Integer getTotalRepaymentAmount() {
        return totalRepaymentAmount;
    }

    public void setApplyQuota(Integer applyQuota) {
        this.applyQuota = applyQuota;
    }

    public void setDisbursalAmount(String disbursalAmount) {
        this.disbursalAmount = disbursalAmount;
    }

    public void setGst(Integer gst) {
        this.gst = gst;
    }

    public void setInterest(Integer interest) {
        this.interest = interest;
    }

    public void setInterestRate(String interestRate) {
        this.interestRate = interestRate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOneTimeOnboardingFee(Integer oneTimeOnboardingFee) {
        this.oneTimeOnboardingFee = oneTimeOnboardingFee;
    }

    public void setProcessingFee(String processingFee) {
        this.processingFee = processingFee;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setReAssessmentFee(Integer reAssessmentFee) {
        this.reAssessmentFee = reAssessmentFee;
    }

    public void setSingleLoanTerm(Integer singleLoanTerm) {
        this.singleLoanTerm = singleLoanTerm;
    }

    public void setTotalRepaymentAmount(Integer totalRepaymentAmount) {
        this.totalRepaymentAmount = totalRepaymentAmount;
    }
}
