/*
 * What the app asks for: the ad position id, the ad type it expects (TYPE_SPLASH, TYPE_NATIVE)
 * and how long a fetch may take in ms (0: the 5000 ms default).
 */
package com.valnolix.ads.core;

public class ValnoLixAdSlot {
    public static final int TYPE_SPLASH = 1;
    public static final int TYPE_NATIVE = 2;

    private final String posId;
    private final int adType;
    private final int fetchTime;

    private ValnoLixAdSlot(Builder builder) {
        this.posId = builder.posId;
        this.adType = builder.adType;
        this.fetchTime = builder.fetchTime;
    }

    public String getPosId() {
        return posId;
    }

    public int getAdType() {
        return adType;
    }

    public int getFetchTime() {
        return fetchTime;
    }

    public static class Builder {
        private String posId;
        private int adType;
        private int fetchTime;

        public Builder setPosId(String posId) {
            this.posId = posId;
            return this;
        }

        public Builder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder setFetchTime(int fetchTime) {
            this.fetchTime = fetchTime;
            return this;
        }

        public ValnoLixAdSlot build() {
            return new ValnoLixAdSlot(this);
        }
    }
}
