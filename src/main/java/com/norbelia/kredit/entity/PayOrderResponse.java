/*
 * Mutable holder for the fields of a payment-order reply, mixing order totals, status text, a
 * checksum pair and per-channel values such as a transaction token, merchant details and a key.
 * Every field is public and also has a plain getter and setter, so callers can read or write
 * either way with no checks in between. Nothing here derives one field from another, and any field
 * never set stays null.
 */
package com.norbelia.kredit.entity;

import java.util.HashMap;
import java.util.List;

/**
 * 表示支付订单接口返回的body
 */
public class PayOrderResponse {
    /**
     * note holds a single string and is separate from the notes list below; setting one never
     * touches the other.
     */
    public String note;
    public String id;
    /**
     * Boxed Integer amounts stay null when unset, so unboxing amount, amountPaid or amountDue into
     * an int throws NullPointerException.
     */
    public Integer amount;
    /**
     * Raw List, so element types are not checked at compile time and callers must cast what they
     * take out.
     */
    public List notes;
    public Integer amountPaid;
    public Integer amountDue;
    public String currency;
    public String receipt;
    public String offerId;
    public String status;
    /**
     * attempts is text, not a number, so compare it as a string or parse it first.
     */
    public String attempts;
    public String checksum;

    public Integer channelNbfc;
    public String txnToken;
    public String mid;
    /**
     * payTmAmount is a String kept apart from the Integer amount, and no code here converts
     * between the two or keeps them in step.
     */
    public String payTmAmount;
    public String callbackUrl;
    public String checksumPO;
    public String mobile;
    public String email;
    public String micon;
    public String mname;
    /**
     * Typed as the concrete HashMap, so setTokenMap accepts only a HashMap or a subclass, not any
     * Map.
     */
    public HashMap<String, String> tokenMap;
    public String rzpKey;
    public String customerName;

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }


    public Integer getAmountDue() {
        return amountDue;
    }

    public void setAmountDue(Integer amountDue) {
        this.amountDue = amountDue;
    }

    public Integer getAmountPaid() {
        return amountPaid;
    }

    public void setAmountPaid(Integer amountPaid) {
        this.amountPaid = amountPaid;
    }

    public String getAttempts() {
        return attempts;
    }

    public void setAttempts(String attempts) {
        this.attempts = attempts;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public Integer getChannelNbfc() {
        return channelNbfc;
    }

    public void setChannelNbfc(Integer channelNbfc) {
        this.channelNbfc = channelNbfc;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getChecksumPO() {
        return checksumPO;
    }

    public void setChecksumPO(String checksumPO) {
        this.checksumPO = checksumPO;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMicon() {
        return micon;
    }

    public void setMicon(String micon) {
        this.micon = micon;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMname() {
        return mname;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Returns the stored list itself, so changes made through the result show up in this object.
     */
    public List getNotes() {
        return notes;
    }

    public void setNotes(List notes) {
        this.notes = notes;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getPayTmAmount() {
        return payTmAmount;
    }

    public void setPayTmAmount(String payTmAmount) {
        this.payTmAmount = payTmAmount;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public String getRzpKey() {
        return rzpKey;
    }

    public void setRzpKey(String rzpKey) {
        this.rzpKey = rzpKey;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public HashMap<String, String> getTokenMap() {
        return tokenMap;
    }

    /**
     * Keeps the caller's map rather than a copy, so later edits to that map are seen here.
     */
    public void setTokenMap(HashMap<String, String> tokenMap) {
        this.tokenMap = tokenMap;
    }

    public String getTxnToken() {
        return txnToken;
    }

    public void setTxnToken(String txnToken) {
        this.txnToken = txnToken;
    }
}
