/*
 * Holds a single payUrl string, public and with plain accessors.
 */
package com.norbelia.kredit.entity;

public class RepayWebEntity {
    public String payUrl;

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }
}
