package com.norbelia.kredit.entity;

/**
 * Whether the user has a verified bank card (1) or not.
 */
public class BankCardVerifiedResponse {
    /**
     * An int flag rather than a boolean: only 1 means verified.
     */
    public int isBankCardVerified;

    public int getIsBankCardVerified() {
        return isBankCardVerified;
    }

    public void setIsBankCardVerified(int isBankCardVerified) {
        this.isBankCardVerified = isBankCardVerified;
    }
}
