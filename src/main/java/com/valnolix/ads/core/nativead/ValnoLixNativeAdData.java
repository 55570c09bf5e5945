/*
 * A native ad for the app to lay out itself: its creative, title, text, image and landing page.
 */
package com.valnolix.ads.core.nativead;

public class ValnoLixNativeAdData {
    private final String creativeId;
    private final String title;
    private final String desc;
    private final String imageUrl;
    private final String clickUrl;

    public ValnoLixNativeAdData(String creativeId, String title, String desc, String imageUrl, String clickUrl) {
        this.creativeId = creativeId;
        this.title = title;
        this.desc = desc;
        this.imageUrl = imageUrl;
        this.clickUrl = clickUrl;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
