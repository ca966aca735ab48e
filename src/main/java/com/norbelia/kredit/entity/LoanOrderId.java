/*
 * Wraps a single loan order id String with a getter and setter; it is null until set.
 */
package com.norbelia.kredit.entity;

public class LoanOrderId {

    public String loanOrderId;

    public String getLoanOrderId() {
        return loanOrderId;
    }

    public void setLoanOrderId(String loanOrderId) {
        this.loanOrderId = loanOrderId;
    }
}
