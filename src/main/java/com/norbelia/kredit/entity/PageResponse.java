/*
 * Carries a page-flow reply: uid, rcOrderId, an int closeOrder, the next page type as a String and
 * a ViewsBean holding the personal, job, contact and document fields filled so far. All fields are
 * public and mirrored by pass-through getters and setters, so nothing here validates or converts
 * values.
 */
package com.norbelia.kredit.entity;

/**
 * 用户信息等页面的相关信息（这里面会有true or false 或者其他信息）
 */
public class PageResponse {

    public int uid;
    public String rcOrderId;
    /**
     * An int rather than a boolean, so any flag meaning rests on its numeric value. It reads 0
     * when unset.
     */
    public int closeOrder;
    public String nextPageType;
    public ViewsBean views;

    public int getCloseOrder() {
        return closeOrder;
    }

    public String getNextPageType() {
        return nextPageType;
    }

    public String getRcOrderId() {
        return rcOrderId;
    }

    public int getUid() {
        return uid;
    }

    public ViewsBean getViews() {
        return views;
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

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setViews(ViewsBean views) {
        this.views = views;
    }

    /**
     * String and Contact fields stay null until set. The int fields empType, monthIncome,
     * maritalStatus, gender, predict_credit and addressProof read 0 when absent, so 0 cannot be
     * told apart from missing.
     */
    public static class ViewsBean {

        public String email;
        public String birthday;
        public String pinCode;
        public String firstName;
        public String lastName;
        /**
         * empType, maritalStatus and gender are int codes whose meanings are not defined in this
         * class.
         */
        public int empType;
        public int monthIncome;
        /**
         * Contact is used for both references. The setters store the given object itself, so later
         * edits to it show through these getters.
         */
        public Contact urgentContact;//紧急联系人
        public Contact otherReference;//其他联系人
        public String currentEmp;
        public int maritalStatus;
        public int gender;
        public String highestEducation;
        public String selfie;//人脸信息
        public int predict_credit;
        public String currentState;
        public String currentCity;

        /**
         * A plain String with no card_number mapping, unlike OCREntity.Response.panNum, so the two
         * are filled from different keys.
         */
        public String panNum;
        /**
         * The trailing underscore is part of the field name. Without a naming annotation, Gson's
         * default field naming expects the key panCardFront_ with the underscore, and the same
         * goes for the aad and dl image fields below.
         */
        public String panCardFront_;

        // aad
        public String aadFront_;
        public String aadBack_;
        /**
         * addressProof is an int kept beside the aad and dl images, and this class does not tie
         * its value to which of those image pairs is filled.
         */
        public int addressProof;
        // dl
        public String dlFront_;
        public String dlBack_;


        public String getAadBack_() {
            return aadBack_;
        }

        public String getAadFront_() {
            return aadFront_;
        }

        public int getAddressProof() {
            return addressProof;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getCurrentCity() {
            return currentCity;
        }

        public String getCurrentEmp() {
            return currentEmp;
        }

        public String getCurrentState() {
            return currentState;
        }

        public String getDlBack_() {
            return dlBack_;
        }

        public String getDlFront_() {
            return dlFront_;
        }

        public String getEmail() {
            return email;
        }

        public int getEmpType() {
            return empType;
        }

        public String getFirstName() {
            return firstName;
        }

        public int getGender() {
            return gender;
        }

        public String getHighestEducation() {
            return highestEducation;
        }

        public String getLastName() {
            return lastName;
        }

        public int getMaritalStatus() {
            return maritalStatus;
        }

        public int getMonthIncome() {
            return monthIncome;
        }

        public Contact getOtherReference() {
            return otherReference;
        }

        public String getPanCardFront_() {
            return panCardFront_;
        }

        public String getPanNum() {
            return panNum;
        }

        public String getPinCode() {
            return pinCode;
        }

        public int getPredict_credit() {
            return predict_credit;
        }

        public String getSelfie() {
            return selfie;
        }

        public Contact getUrgentContact() {
            return urgentContact;
        }

        public void setAadBack_(String aadBack_) {
            this.aadBack_ = aadBack_;
        }

        public void setAadFront_(String aadFront_) {
            this.aadFront_ = aadFront_;
        }

        public void setAddressProof(int addressProof) {
            this.addressProof = addressProof;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setCurrentCity(String currentCity) {
            this.currentCity = currentCity;
        }

        public void setCurrentEmp(String currentEmp) {
            this.currentEmp = currentEmp;
        }

        public void setCurrentState(String currentState) {
            this.currentState = currentState;
        }

        public void setDlBack_(String dlBack_) {
            this.dlBack_ = dlBack_;
        }

        public void setDlFront_(String dlFront_) {
            this.dlFront_ = dlFront_;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setEmpType(int empType) {
            this.empType = empType;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setHighestEducation(String highestEducation) {
            this.highestEducation = highestEducation;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public void setMaritalStatus(int maritalStatus) {
            this.maritalStatus = maritalStatus;
        }

        public void setMonthIncome(int monthIncome) {
            this.monthIncome = monthIncome;
        }

        public void setOtherReference(Contact otherReference) {
            this.otherReference = otherReference;
        }

        public void setPanCardFront_(String panCardFront_) {
            this.panCardFront_ = panCardFront_;
        }

        public void setPanNum(String panNum) {
            this.panNum = panNum;
        }

        public void setPinCode(String pinCode) {
            this.pinCode = pinCode;
        }

        public void setPredict_credit(int predict_credit) {
            this.predict_credit = predict_credit;
        }

        public void setSelfie(String selfie) {
            this.selfie = selfie;
        }

        public void setUrgentContact(Contact urgentContact) {
            this.urgentContact = urgentContact;
        }
    }
}
