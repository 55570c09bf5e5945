/*
 * One ad as the ad server sends it: basic info (type, creative, expiry), display strategy (splash
 * style, animation, shake threshold) and material (title, text, image, landing page).
 */
package com.valnolix.ads.core.modle;

import com.valnolix.ads.common.json.JsonException;

import org.json.JSONException;
import org.json.JSONObject;

public class ValnoLixAd implements IValnoLixBiddingAdData {
    public static final String STYLE_SHAKE = "shake";

    private final BasicInfo basicInfo = new BasicInfo();
    private final Strategy strategy = new Strategy();
    private final Material material = new Material();

    /**
     * Only adType is required: getInt throws when it is missing or not convertible to an int, and
     * that JSONException comes out wrapped in the unchecked JsonException, which AdvertRequest's
     * catch turns into PARSE_ERROR.
     */
    public static ValnoLixAd fromJson(JSONObject json) {
        try {
            ValnoLixAd ad = new ValnoLixAd();
            ad.basicInfo.adType = json.getInt("adType");
            // With the opt getters, a missing string key reads as an empty string, a missing
            // expireTime as 0 (never expiring), and a missing withAnimation as false.
            ad.basicInfo.creativeId = json.optString("creativeId");
            ad.basicInfo.expireTime = json.optLong("expireTime");
            ad.strategy.style = json.optString("style");
            ad.strategy.withAnimation = json.optBoolean("withAnimation");
            // A missing or non-numeric shakeSensitive becomes Integer.MAX_VALUE, 2147483647.0 as a
            // double.
            ad.strategy.shakeSensitiveValue = json.optDouble("shakeSensitive", Integer.MAX_VALUE);
            ad.material.title = json.optString("title");
            ad.material.desc = json.optString("desc");
            ad.material.imageUrl = json.optString("imageUrl");
            ad.material.clickUrl = json.optString("clickUrl");
            return ad;
        } catch (JSONException e) {
            throw new JsonException("bad ad", e);
        }
    }

    public BasicInfo getBasicInfo() {
        return basicInfo;
    }

    public Strategy getStrategy() {
        return strategy;
    }

    public Material getMaterial() {
        return material;
    }

    /**
     * Makes the ad itself the IValnoLixBiddingAdData that SplashAdLoader passes to onAdLoaded.
     */
    @Override
    public String getCreativeId() {
        return basicInfo.creativeId;
    }

    /**
     * An expireTime of 0 means the ad does not expire.
     */
    public boolean hadExpired() {
        // expireTime is compared with the wall clock in ms; e.g. an expireTime of 1000 counts as
        // expired once currentTimeMillis passes 1000, and a negative one never expires.
        return basicInfo.expireTime > 0 && System.currentTimeMillis() > basicInfo.expireTime;
    }

    /**
     * The three groups are filled only by fromJson; their fields have no setters, so an ad is
     * read-only once parsed.
     */
    public static class BasicInfo {
        private int adType;
        private String creativeId;
        private long expireTime;

        public int getAdType() {
            return adType;
        }
    }

    public static class Strategy {
        private String style;
        private boolean withAnimation;
        private double shakeSensitiveValue;

        public boolean isShake() {
            // Only the exact lowercase style "shake" selects the shake layout in SplashAdLoader;
            // any other value, including a missing one, selects the region layout.
            return STYLE_SHAKE.equals(style);
        }

        public boolean isWithAnimation() {
            return withAnimation;
        }

        public double getShakeSensitiveValue() {
            return shakeSensitiveValue;
        }
    }

    public static class Material {
        private String title;
        private String desc;
        private String imageUrl;
        private String clickUrl;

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
}
