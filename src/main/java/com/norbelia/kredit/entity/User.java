package com.norbelia.kredit.entity;

/**
 * The signed-in user as the login answers it.
 */
public class User {
    public int uid;
    public String sessionId;

    public int getUid() {
        return uid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
