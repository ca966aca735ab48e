package com.norbelia.kredit.entity;

/**
 * Answer of a submitted payment result: the loan order it repaid.
 */
public class RepayResult {

    public String loanOrderId;

    public String getLoanOrderId() {
        return loanOrderId;
    }

    public void setLoanOrderId(String loanOrderId) {
        this.loanOrderId = loanOrderId;
    }
}
