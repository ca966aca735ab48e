package com.norbelia.kredit.entity;

/**
 * A KYC document or liveness result for a risk order: the uploaded object names (picOss,
 * picBackOss), and for a liveness check without an order the device and location fields.
 */
public class IDFYEntity {
    public String docType;
    public String picOss;
    public String picBackOss;
    public String rcOrderId;
    public String deviceOs;
    public String deviceModel;
    public String deviceId;
    public String networkType;
    public String osVersion;
    public String lbsLatitude;
    public String lbsLongitude;
    public int stageType;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceOs() {
        return deviceOs;
    }

    public String getDocType() {
        return docType;
    }

    public String getLbsLatitude() {
        return lbsLatitude;
    }

    public String getLbsLongitude() {
        return lbsLongitude;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getPicBackOss() {
        return picBackOss;
    }

    public String getPicOss() {
        return picOss;
    }

    public String getRcOrderId() {
        return rcOrderId;
    }

    public int getStageType() {
        return stageType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceOs(String deviceOs) {
        this.deviceOs = deviceOs;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public void setLbsLatitude(String lbsLatitude) {
        this.lbsLatitude = lbsLatitude;
    }

    public void setLbsLongitude(String lbsLongitude) {
        this.lbsLongitude = lbsLongitude;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPicBackOss(String picBackOss) {
        this.picBackOss = picBackOss;
    }

    public void setPicOss(String picOss) {
        this.picOss = picOss;
    }

    public void setRcOrderId(String rcOrderId) {
        this.rcOrderId = rcOrderId;
    }

    public void setStageType(int stageType) {
        this.stageType = stageType;
    }
}
