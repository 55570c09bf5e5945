/*
 * Turns an ad from the server into the native ad data the app is given.
 */
package com.valnolix.ads.core.nativead.convert;

import com.valnolix.ads.core.modle.ValnoLixAd;
import com.valnolix.ads.core.nativead.ValnoLixNativeAdData;

public class ApiConverter {
    public ValnoLixNativeAdData invoke(ValnoLixAd ad) {
        ValnoLixAd.Material m = ad.getMaterial();
        return new ValnoLixNativeAdData(ad.getCreativeId(), m.getTitle(), m.getDesc(), m.getImageUrl(), m.getClickUrl());
    }
}
