/*
 * What the app hears of a native ad request.
 */
package com.valnolix.ads.core.nativead;

import com.valnolix.ads.core.modle.AdError;

import java.util.List;

public interface ValnoLixNativeAdLoadListener {
    void onAdLoadSuccess(List<ValnoLixNativeAdData> ads);

    void onAdLoadFail(AdError error);
}
