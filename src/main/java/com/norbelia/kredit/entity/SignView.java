/*
 * Flat, all-String record of the values shown for signing a loan: applicant identity and contact
 * details, bank details, a related contact, and the loan's amounts, rate, fees, tenure and
 * repayment date. Every field is public and has a plain getter and setter, so values pass through
 * unchanged in either direction. Because even amounts and dates are text, no parsing, rounding or
 * formatting happens here, and nothing checks that the figures agree with one another.
 */
package com.norbelia.kredit.entity;

public class SignView {
    /**
     * Each field is null until set, and the setters accept any string, including an empty one,
     * without checks.
     */
    public String address;
    public String bankAccountNo;
    public String bankName;
    public String birthday;
    /**
     * Disbursal amount, loan amount, processing fee, gst and repayment amount are independent
     * strings; none is derived from the others, so a caller changing one must update the rest
     * itself.
     */
    public String disbursalAmount;
    public String email;
    /**
     * gender and genderDesc are separate fields, and nothing keeps the code and its description in
     * step; the same holds for materialStatus and occupation with their Desc fields.
     */
    public String gender;
    public String genderDesc;
    public String gst;
    public String ifsc;
    public String loanAmount;
    /**
     * loanId is text, so ids must be compared with equals rather than ==.
     */
    public String loanId;
    public String materialStatus;
    public String materialStatusDesc;
    public String name;
    public String nameOfRelatedPerson;
    public String occupation;
    public String occupationDesc;
    /**
     * Identity numbers are kept as text, so leading zeros and letters survive, but their format is
     * not checked.
     */
    public String panNum;
    public String phoneNum;
    /**
     * Phone number of the related person, kept apart from phoneNum; nothing requires the two to
     * differ.
     */
    public String phoneNumOfRelatedPerson;
    public String pinCode;
    public String platForm;
    public String processingFee;
    public String proofOfAddress;
    public String proofOfIdentity;
    /**
     * The rate is plain text, with no unit or scale fixed by this class.
     */
    public String rateOfInterest;
    public String repaymentAmount;
    /**
     * The date is a string whose format this class neither sets nor checks, so callers must agree
     * on it.
     */
    public String repaymentDate;
    /**
     * Tenure is text as well, so any numeric use needs parsing by the caller.
     */
    public String tenure;

    public String getAddress() {
        return address;
    }

    public String getBankAccountNo() {
        return bankAccountNo;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getDisbursalAmount() {
        return disbursalAmount;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getGenderDesc() {
        return genderDesc;
    }

    public String getGst() {
        return gst;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getLoanAmount() {
        return loanAmount;
    }

    public String getLoanId() {
        return loanId;
    }

    public String getMaterialStatus() {
        return materialStatus;
    }

    public String getMaterialStatusDesc() {
        return materialStatusDesc;
    }

    public String getName() {
        return name;
    }

    public String getNameOfRelatedPerson() {
        return nameOfRelatedPerson;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getOccupationDesc() {
        return occupationDesc;
    }

    public String getPanNum() {
        return panNum;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getPhoneNumOfRelatedPerson() {
        return phoneNumOfRelatedPerson;
    }

    public String getPinCode() {
        return pinCode;
    }

    public String getPlatForm() {
        return platForm;
    }

    public String getProcessingFee() {
        return processingFee;
    }

    public String getProofOfAddress() {
        return proofOfAddress;
    }

    public String getProofOfIdentity() {
        return proofOfIdentity;
    }

    public String getRateOfInterest() {
        return rateOfInterest;
    }

    public String getRepaymentAmount() {
        return repaymentAmount;
    }

    public String getRepaymentDate() {
        return repaymentDate;
    }

    public String getTenure() {
        return tenure;
    }

    /**
     * Setters only assign, so the order of calls does not matter and no setter touches another
     * field.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setBankAccountNo(String bankAccountNo) {
        this.bankAccountNo = bankAccountNo;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setDisbursalAmount(String disbursalAmount) {
        this.disbursalAmount = disbursalAmount;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGenderDesc(String genderDesc) {
        this.genderDesc = genderDesc;
    }

    public void setGst(String gst) {
        this.gst = gst;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setLoanAmount(String loanAmount) {
        this.loanAmount = loanAmount;
    }

    public void setLoanId(String loanId) {
        this.loanId = loanId;
    }

    /**
     * Takes the raw status value and leaves materialStatusDesc as it was.
     */
    public void setMaterialStatus(String materialStatus) {
        this.materialStatus = materialStatus;
    }

    public void setMaterialStatusDesc(String materialStatusDesc) {
        this.materialStatusDesc = materialStatusDesc;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameOfRelatedPerson(String nameOfRelatedPerson) {
        this.nameOfRelatedPerson = nameOfRelatedPerson;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setOccupationDesc(String occupationDesc) {
        this.occupationDesc = occupationDesc;
    }

    public void setPanNum(String panNum) {
        this.panNum = panNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setPhoneNumOfRelatedPerson(String phoneNumOfRelatedPerson) {
        this.phoneNumOfRelatedPerson = phoneNumOfRelatedPerson;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public void setPlatForm(String platForm) {
        this.platForm = platForm;
    }

    public void setProcessingFee(String processingFee) {
        this.processingFee = processingFee;
    }

    public void setProofOfAddress(String proofOfAddress) {
        this.proofOfAddress = proofOfAddress;
    }

    public void setProofOfIdentity(String proofOfIdentity) {
        this.proofOfIdentity = proofOfIdentity;
    }

    public void setRateOfInterest(String rateOfInterest) {
        this.rateOfInterest = rateOfInterest;
    }

    public void setRepaymentAmount(String repaymentAmount) {
        this.repaymentAmount = repaymentAmount;
    }

    /**
     * Stores the date string exactly as passed, without parsing.
     */
    public void setRepaymentDate(String repaymentDate) {
        this.repaymentDate = repaymentDate;
    }

    public void setTenure(String tenure) {
        this.tenure = tenure;
    }
}
