/*
 * Result of a submit step, holding a close flag, the next page type and an order id, all public
 * with plain accessors.
 */
package com.norbelia.kredit.entity;

public class SubmitResponse {
    /**
     * An int, so it reads 0 when never set.
     */
    public int closeOrder;
    public String nextPageType;
    public String rcOrderId;

    public int getCloseOrder() {
        return closeOrder;
    }

    public String getNextPageType() {
        return nextPageType;
    }

    public String getRcOrderId() {
        return rcOrderId;
    }

    public void setCloseOrder(int closeOrder) {
        this.closeOrder = closeOrder;
    }

    public void setNextPageType(String nextPageType) {
        this.nextPageType = nextPageType;
    }

    public void setRcOrderId(String rcOrderId) {
        this.rcOrderId = rcOrderId;
    }
}
