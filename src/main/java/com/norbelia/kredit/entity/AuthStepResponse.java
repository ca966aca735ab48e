package com.norbelia.kredit.entity;

/**
 * Where the user stands in the credit application: the step, the page to resume and the open risk order.
 */
public class AuthStepResponse {
    /**
     * This is a plain holder: the setters only assign, with no range or null checks.
     */
    public int authStep;
    public String pageType;
    public String flowRcOrderId;

    public int getAuthStep() {
        return authStep;
    }

    public String getPageType() {
        return pageType;
    }

    public String getFlowRcOrderId() {
        return flowRcOrderId;
    }

    public void setAuthStep(int authStep) {
        this.authStep = authStep;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setFlowRcOrderId(String flowRcOrderId) {
        this.flowRcOrderId = flowRcOrderId;
    }
}
