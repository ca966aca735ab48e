/*
 * Pairs an order id string with a boxed uid that stays null until set, both public with plain
 * accessors.
 */
package com.norbelia.kredit.entity;

public class RcOrderId {
    public String rcOrderId;
    public Integer uid;

    public String getRcOrderId() {
        return rcOrderId;
    }

    public Integer getUid() {
        return uid;
    }

    public void setRcOrderId(String rcOrderId) {
        this.rcOrderId = rcOrderId;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }
}
