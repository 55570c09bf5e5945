package com.obdatix.biz.jsbridge.bean;

/** An uploaded video: its URL and its thumbnail's. */
public class UploadAudioResp {
    private String videoUrl;
    private String thumbUrl;

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
