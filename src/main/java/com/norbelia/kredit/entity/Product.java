/*
 * Loan product entry with an id, a term in days, an amount kept as text and a status code, all
 * public with plain accessors.
 */
package com.norbelia.kredit.entity;

public class Product {
    public String productId;
    /**
     * int fields default to 0 when never set, so 0 cannot be told apart from a missing value.
     */
    public int days;
    public String loanAmount;
    public int status;

    public int getDays() {
        return days;
    }

    public String getLoanAmount() {
        return loanAmount;
    }

    public String getProductId() {
        return productId;
    }

    public int getStatus() {
        return status;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setLoanAmount(String loanAmount) {
        this.loanAmount = loanAmount;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
