package com.stx.xhb.androidx;

/**
 * Stands in for the banner-info base type of the XBanner library (com.stx.xhb.androidx), which is
 * not served on Maven: one banner item, whose image is named by getXBannerUrl().
 */
public abstract class SimpleBannerInfo {

    public abstract Object getXBannerUrl();
}
