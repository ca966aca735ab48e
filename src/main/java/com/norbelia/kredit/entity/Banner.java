package com.norbelia.kredit.entity;

import com.stx.xhb.androidx.SimpleBannerInfo;

/**
 * One home banner; its URL holds the image (here a drawable resource id as a string).
 */
public class Banner extends SimpleBannerInfo {
    public String url;

    public Banner(String url) {
        this.url = url;
    }

    @Override
    public Object getXBannerUrl() {
        return url;
    }
}
