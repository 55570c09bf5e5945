/*
 * What a loader reports for one ad: loaded, presented, dismissed, clicked, or failed.
 */
package com.valnolix.ads.core.interfaces;

import com.valnolix.ads.core.modle.AdError;
import com.valnolix.ads.core.modle.IValnoLixBiddingAdData;

public interface ApiExpressAdLoadListener {
    void onAdLoaded(IValnoLixBiddingAdData data);

    void onAdPresent();

    void onAdDismissed();

    void onAdClicked();

    void onAdError(AdError error);
}
