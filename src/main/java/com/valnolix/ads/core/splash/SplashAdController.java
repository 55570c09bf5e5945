/*
 * Drives one splash ad through fetch and display. AdFetchManager performs the load using the
 * shared AdMonitor and AdLoaderManager. It reports back through the adapter from
 * createSplashAdListener, which forwards each event to the ValnoLixSplashListener, records timing in
 * the monitor and cancels the fetch timeout. The adapter's callbacks set isRenderSuccess and
 * isPresent, which isValid combines with the current ad's expiry. show then renders through the
 * first loader held by the loader manager.
 */
package com.valnolix.ads.core.splash;

import android.view.ViewGroup;

import com.valnolix.ads.core.ValnoLixAdContext;
import com.valnolix.ads.core.controller.AdLoaderManager;
import com.valnolix.ads.core.controller.AdMonitor;
import com.valnolix.ads.core.interfaces.ApiExpressAdLoadListener;
import com.valnolix.ads.core.interfaces.ApiExpressAdLoadListenerImpl;
import com.valnolix.ads.core.interfaces.ApiExpressAdvertLoader;
import com.valnolix.ads.core.modle.AdError;
import com.valnolix.ads.core.modle.AdErrorCode;
import com.valnolix.ads.core.modle.IValnoLixBiddingAdData;
import com.valnolix.ads.core.utils.AdFetchManager;

import sdk.shared.core.base.log.Logger;

public class SplashAdController {

    /**
     * Set once the ad has been presented; after that the ad no longer counts as valid for showing.
     */
    public boolean isPresent;
    public boolean isRenderSuccess;
    public final AdMonitor adMonitor;
    public final AdLoaderManager loaderManager;
    public ValnoLixSplashListener listener;

    public final AdFetchManager<ApiExpressAdLoadListener> mAdFetchManager;

    public SplashAdController(ValnoLixAdContext adContext) {
        adMonitor = new AdMonitor();
        loaderManager = new AdLoaderManager();
        mAdFetchManager = new AdFetchManager<>(adContext, adMonitor, loaderManager);
    }

    private ApiExpressAdLoadListener createSplashAdListener() {
        // The adapter reads the controller's fields at the moment each event arrives. Once release
        // nulls listener, later events still reach the monitor and fetch manager but not the
        // caller.
        return new ApiExpressAdLoadListenerImpl() {
            @Override
            public void onAdLoaded(IValnoLixBiddingAdData data) {
                Logger.info("onAdvertLoadSuccess");
                if (adMonitor != null) {
                    adMonitor.recordFetchEnd();
                }
                if (listener != null) {
                    listener.onAdLoaded(data);
                }
                // Both load outcomes update fetch statistics and cancel the pending fetch timeout.
                if (mAdFetchManager != null) {
                    mAdFetchManager.updateFetchStat();
                    mAdFetchManager.removeFetchOutTimeEvent();
                }
                isRenderSuccess = true;
            }

            @Override
            public void onAdPresent() {
                Logger.info("onAdvertShow");
                if (adMonitor != null) {
                    // Presenting and dismissing both call recordShowEnd, while show calls
                    // recordShowStart before rendering.
                    adMonitor.recordShowEnd();
                }
                if (listener != null) {
                    listener.onAdPresent();
                }
                isPresent = true;

            }

            @Override
            public void onAdDismissed() {
                if (adMonitor != null) {
                    adMonitor.recordShowEnd();
                }
                Logger.info("onAdvertDismiss");
                if (listener != null) {
                    listener.onAdDismissed();
                }
            }

            @Override
            public void onAdClicked() {
                Logger.info("onAdvertClick");
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdError(AdError error) {
                Logger.info("onAdvertLoadFail " + error.getMessage() + " index = " + error.getCode());
                if (adMonitor != null) {
                    adMonitor.recordFetchEnd();
                }
                if (listener != null) {
                    listener.onNoAd(error);
                }
                if (mAdFetchManager != null) {
                    mAdFetchManager.updateFetchStat();
                    mAdFetchManager.removeFetchOutTimeEvent();
                }
            }
        };
    }

    public boolean isValid() {
        return !isPresent && !loaderManager.getCurrentAd().hadExpired() && isRenderSuccess;
    }

    public void loadAd(ValnoLixSplashListener listener) {
        this.listener = listener;
        mAdFetchManager.loadAd(createSplashAdListener());
    }

    public void onDestroy() {
        release();
    }

    /**
     * Clears both flags, so isValid stays false until a later load succeeds.
     */
    public void release() {
        loaderManager.release();
        adMonitor.clear();
        mAdFetchManager.release();
        this.listener = null;
        this.isPresent = false;
        isRenderSuccess = false;
    }

    public void show(ViewGroup container) {
        Logger.info("execute show splash ad");
        // No loader means no ad is ready, and this case is reported with the TIMEOUT code.
        if (!loaderManager.hasLoaders()) {
            if (listener != null) {
                listener.onNoAd(new AdError.Builder().fromAdErrorCode(AdErrorCode.TIMEOUT).build());
            }
            return;
        }
        adMonitor.recordShowStart();
        // The container is stored on the loader manager before the first loader renders into it.
        loaderManager.setContainer(container);
        final ApiExpressAdvertLoader loader = loaderManager.getFirstLoader();
        if (loader != null) {
            loader.show(container);
        }
    }
}
