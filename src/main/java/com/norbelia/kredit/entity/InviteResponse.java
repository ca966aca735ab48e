package com.norbelia.kredit.entity;

import java.util.List;

/**
 * One page of a paged list; size is the number of pages.
 */
public class InviteResponse<T> {

    public List<T> data;
    public int size;

    public List<T> getData() {
        return data;
    }

    public int getSize() {
        return size;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
