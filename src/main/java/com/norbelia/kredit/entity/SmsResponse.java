package com.norbelia.kredit.entity;

/**
 * Answer of the SMS/OTP request: type 0 is a new user (the invitation-code field is shown).
 */
public class SmsResponse {
    public int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
