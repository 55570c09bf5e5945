package com.obdatix.biz.jsbridge.bean;

/** An uploaded image as the upload API describes it. */
public class PhotoV2Bean {
    public String imageUrl;
    public String imageMax;
    public String imageMin;
}
