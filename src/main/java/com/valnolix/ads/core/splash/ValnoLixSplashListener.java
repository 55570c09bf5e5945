/*
 * What the app hears of its splash ad.
 */
package com.valnolix.ads.core.splash;

import com.valnolix.ads.core.modle.AdError;
import com.valnolix.ads.core.modle.IValnoLixBiddingAdData;

public interface ValnoLixSplashListener {
    void onAdLoaded(IValnoLixBiddingAdData data);

    void onAdPresent();

    void onAdDismissed();

    void onAdClicked();

    void onNoAd(AdError error);
}
