package com.norbelia.kredit.entity;

/**
 * A contact person of the credit application (PageResponse urgentContact and otherReference).
 */
public class Contact {
    public String name;
    public String mobile;
    public String relation;

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getRelation() {
        return relation;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }
}
