/*
 * Pairs an icon URL with a message. The only constructor takes both, so new Notice() does not
 * compile, though the setters can still replace either value later.
 */
package com.norbelia.kredit.entity;

public class Notice {

    public String iconUrl;
    public String message;

    public Notice(String iconUrl, String message) {
        this.iconUrl = iconUrl;
        this.message = message;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getMessage() {
        return message;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
