/*
 * An ApiExpressAdLoadListener that ignores every event; subclasses pick the ones they need.
 */
package com.valnolix.ads.core.interfaces;

import com.valnolix.ads.core.modle.AdError;
import com.valnolix.ads.core.modle.IValnoLixBiddingAdData;

public class ApiExpressAdLoadListenerImpl implements ApiExpressAdLoadListener {
    @Override
    public void onAdLoaded(IValnoLixBiddingAdData data) {
    }

    @Override
    public void onAdPresent() {
    }

    @Override
    public void onAdDismissed() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdError(AdError error) {
    }
}
