/*
 * Fits NativeAdController into the BaseAdManager lifecycle: initialize builds the controller from
 * a ValnoLixAdContext for the slot, and loadAd and destroy forward to it.
 */
package com.valnolix.ads.core.nativead;

import android.content.Context;

import com.valnolix.ads.core.BaseAdManager;
import com.valnolix.ads.core.ValnoLixAdContext;
import com.valnolix.ads.core.ValnoLixAdSlot;

public class NativeAdManager extends BaseAdManager<ValnoLixNativeAdLoadListener> {

    public NativeAdController nativeAdController;

    @Override
    public void loadAd(ValnoLixNativeAdLoadListener listener) {
        // Before initialize the controller is null, and the load is dropped without notifying the
        // listener.
        if (nativeAdController != null){
            nativeAdController.getAd(listener);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (nativeAdController != null){
            nativeAdController.destroy();
        }
    }

    @Override
    public void initialize(final Context context, final ValnoLixAdSlot adSlot) {
        ValnoLixAdContext adContext = new ValnoLixAdContext(context, adSlot);
        nativeAdController = new NativeAdController(adContext);
        isInitialized = true;
    }
}
