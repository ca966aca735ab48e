/*
 * Generic wrapper that pairs a list of items of type T with a type label, an order id, a device id
 * and a scenes value. All of them are set through the constructor and can be replaced later
 * through the setters.
 */
package com.norbelia.kredit.entity;

import java.util.List;

public class UploadData<T> {
    public Integer scenes;
    public String type;
    public List<T> list;
    public String orderId;
    public String deviceId;

    /**
     * scenes is the last parameter although it is the first field, and the list is stored by
     * reference, so later edits by the caller show through here.
     */
    public UploadData(String type, List<T> list, String orderId, String deviceId, Integer scenes) {
        this.type = type;
        this.list = list;
        this.orderId = orderId;
        this.deviceId = deviceId;
        this.scenes = scenes;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public List<T> getList() {
        return list;
    }

    public String getOrderId() {
        return orderId;
    }

    public Integer getScenes() {
        return scenes;
    }

    public String getType() {
        return type;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setScenes(Integer scenes) {
        this.scenes = scenes;
    }

    public void setType(String type) {
        this.type = type;
    }
}
