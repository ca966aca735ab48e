/*
 * Carries an OCR count reply: panImage, a bill id read from the msg key, sdkid, and remaining and
 * total counts. The counts are ints defaulting to 0, and nothing here checks that remainCount
 * stays at or below totalCount.
 */
package com.norbelia.kredit.entity;

import com.google.gson.annotations.SerializedName;

public class OCRTimes {

    public String panImage;
    /**
     * The JSON key msg maps to billId. Renaming the Java field is harmless, but changing the
     * annotation breaks the mapping.
     */
    @SerializedName("msg")
    public String billId;
    public String sdkid;
    /**
     * An absent key leaves these primitives at 0, so a reply that omits the count cannot be told
     * apart from one that sends 0.
     */
    public int remainCount;
    public int totalCount;

    public String getBillId() {
        return billId;
    }

    public String getPanImage() {
        return panImage;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public String getSdkid() {
        return sdkid;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setPanImage(String panImage) {
        this.panImage = panImage;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public void setSdkid(String sdkid) {
        this.sdkid = sdkid;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
