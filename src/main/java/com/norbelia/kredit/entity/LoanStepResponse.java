/*
 * Describes where a user stands in the loan flow: step and order state, two credit limits, a face
 * value, unlocked ids and two lists of Product. All fields are public with pass-through accessors.
 * Nothing here relates creditLimit to currentCreditLimit or checks the lists.
 */
package com.norbelia.kredit.entity;

import java.util.List;

public class LoanStepResponse {


    /**
     * The only primitive field in this class, so it reads 0 when unset while every other field
     * reads null. LoanRepay stores the same name as an Integer.
     */
    public int isNewLoan;
    public String flowLoanOrderId;
    public Integer loanStep;
    public Integer uid;
    public Integer orderState;
    public Integer creditLimit;
    public Integer currentCreditLimit;
    public Integer hasFace;
    /**
     * The list setters store the caller's reference. unlockIDs, skuVOList and extraList therefore
     * stay null until set and reflect later edits by whoever passed them.
     */
    public List<Integer> unlockIDs;
    public List<Product> skuVOList;
    public List<Product> extraList;

    public Integer getCreditLimit() {
        return creditLimit;
    }

    public Integer getCurrentCreditLimit() {
        return currentCreditLimit;
    }

    public List<Product> getExtraList() {
        return extraList;
    }

    public String getFlowLoanOrderId() {
        return flowLoanOrderId;
    }

    public Integer getHasFace() {
        return hasFace;
    }

    public int getIsNewLoan() {
        return isNewLoan;
    }

    public Integer getLoanStep() {
        return loanStep;
    }

    public Integer getOrderState() {
        return orderState;
    }

    public List<Product> getSkuVOList() {
        return skuVOList;
    }

    public Integer getUid() {
        return uid;
    }

    public List<Integer> getUnlockIDs() {
        return unlockIDs;
    }

    public void setCreditLimit(Integer creditLimit) {
        this.creditLimit = creditLimit;
    }

    public void setCurrentCreditLimit(Integer currentCreditLimit) {
        this.currentCreditLimit = currentCreditLimit;
    }

    public void setExtraList(List<Product> extraList) {
        this.extraList = extraList;
    }

    public void setFlowLoanOrderId(String flowLoanOrderId) {
        this.flowLoanOrderId = flowLoanOrderId;
    }

    public void setHasFace(Integer hasFace) {
        this.hasFace = hasFace;
    }

    public void setIsNewLoan(int isNewLoan) {
        this.isNewLoan = isNewLoan;
    }

    public void setLoanStep(Integer loanStep) {
        this.loanStep = loanStep;
    }

    public void setOrderState(Integer orderState) {
        this.orderState = orderState;
    }

    public void setSkuVOList(List<Product> skuVOList) {
        this.skuVOList = skuVOList;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public void setUnlockIDs(List<Integer> unlockIDs) {
        this.unlockIDs = unlockIDs;
    }
}
