package com.norbelia.kredit.entity;

/**
 * The bank account the server verified: number, holder name and IFSC code.
 */
public class BankVerifiedResponse {
    /**
     * All three are plain Strings, and nothing here checks their format.
     */
    public String accountNum;
    public String accountName;
    public String ifscCode;

    public String getAccountName() {
        return accountName;
    }

    public String getAccountNum() {
        return accountNum;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountNum(String accountNum) {
        this.accountNum = accountNum;
    }

    public void setIfscCode(String ifscCode) {
        this.ifscCode = ifscCode;
    }
}
