/*
 * Holds OCR request or result data: picture URLs and image data, rcOrderId, a status, three
 * snake_case Gson-mapped fields and a nested Response with the recognised card fields. Annotated
 * fields are filled from keys such as doc_type and card_number, while unannotated fields match
 * keys spelled exactly like the Java name. The outer response field links the two classes and
 * stays null until set or read from JSON.
 */
package com.norbelia.kredit.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OCREntity {

    public String picUrl;
    public String rcOrderId;
    /**
     * This image is distinct from Response.image. The two come from different levels of the JSON,
     * and no code here copies one into the other.
     */
    public String image;
    public String status;
    @Expose(serialize = false)
    @SerializedName("doc_type")
    public String docType;
    @Expose(serialize = false)
    @SerializedName("session_id")
    public String sessionId;
    @Expose(serialize = false)
    @SerializedName("doc_image")
    public List<String> docImage;
    public String picUrlMinor;
    public String id;
    public Response response;

    public List<String> getDocImage() {
        return docImage;
    }

    public String getDocType() {
        return docType;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getPicUrlMinor() {
        return picUrlMinor;
    }

    public String getRcOrderId() {
        return rcOrderId;
    }

    public Response getResponse() {
        return response;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getStatus() {
        return status;
    }

    public void setDocImage(List<String> docImage) {
        this.docImage = docImage;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPicUrlMinor(String picUrlMinor) {
        this.picUrlMinor = picUrlMinor;
    }

    public void setRcOrderId(String rcOrderId) {
        this.rcOrderId = rcOrderId;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The nested recognition result. Its three booleans default to false, so a JSON body that
     * omits match, status or success reads the same as one that sends false.
     */
    public static class Response {
        public String name;
        public String dob;
        public String address;
        public boolean match;
        /**
         * Kept as a String, not a number, so any threshold comparison must parse it first.
         */
        public String similarity;
        public String cuid;
        public boolean status;
        public boolean success;
        public String image;
        /**
         * birthDate comes from birth_date while dob above takes a key named dob. Both exist side
         * by side, and nothing here prefers one over the other.
         */
        @SerializedName("birth_date")
        public String birthDate;
        @SerializedName("expiry_date")
        public String expiryDate;
        @SerializedName("issue_date")
        public String issueDate;
        @SerializedName("father_name")
        public String fatherName;
        @SerializedName("guardian_name")
        public String guardianName;

        // 下面是panNum 识别出来的键为card_number
        @SerializedName("card_number")
        public String panNum;
        /**
         * Gson matches names case-sensitively, so only the key spelled with a capital L as written
         * fills licenceNo; a licence_number key leaves it null.
         */
        @SerializedName("Licence_number")
        public String licenceNo;
        @SerializedName("aadhaar_number")
        public String aadhaarNumber;

        public String getAadhaarNumber() {
            return aadhaarNumber;
        }

        public String getAddress() {
            return address;
        }

        public String getBirthDate() {
            return birthDate;
        }

        public String getCuid() {
            return cuid;
        }

        public String getDob() {
            return dob;
        }

        public String getExpiryDate() {
            return expiryDate;
        }

        public String getFatherName() {
            return fatherName;
        }

        public String getGuardianName() {
            return guardianName;
        }

        public String getImage() {
            return image;
        }

        public String getIssueDate() {
            return issueDate;
        }

        public String getLicenceNo() {
            return licenceNo;
        }

        public String getName() {
            return name;
        }

        public String getPanNum() {
            return panNum;
        }

        public String getSimilarity() {
            return similarity;
        }

        public boolean isMatch() {
            return match;
        }

        public boolean isStatus() {
            return status;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setAadhaarNumber(String aadhaarNumber) {
            this.aadhaarNumber = aadhaarNumber;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setBirthDate(String birthDate) {
            this.birthDate = birthDate;
        }

        public void setCuid(String cuid) {
            this.cuid = cuid;
        }

        public void setDob(String dob) {
            this.dob = dob;
        }

        public void setExpiryDate(String expiryDate) {
            this.expiryDate = expiryDate;
        }

        public void setFatherName(String fatherName) {
            this.fatherName = fatherName;
        }

        public void setGuardianName(String guardianName) {
            this.guardianName = guardianName;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setIssueDate(String issueDate) {
            this.issueDate = issueDate;
        }

        public void setLicenceNo(String licenceNo) {
            this.licenceNo = licenceNo;
        }

        public void setMatch(boolean match) {
            this.match = match;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPanNum(String panNum) {
            this.panNum = panNum;
        }

        public void setSimilarity(String similarity) {
            this.similarity = similarity;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }
    }
}
