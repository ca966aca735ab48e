/*
 * Holds a single transaction token String, null until set.
 */
package com.norbelia.kredit.entity;

public class PayHash {

    public String txnToken;

    public String getTxnToken() {
        return txnToken;
    }

    public void setTxnToken(String txnToken) {
        this.txnToken = txnToken;
    }
}
