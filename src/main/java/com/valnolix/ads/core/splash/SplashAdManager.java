/*
 * Owns the SplashAdController for a slot within the BaseAdManager lifecycle. initialize builds it,
 * loadAd, showAd and isValid delegate to it, and destroy tears it down.
 */
package com.valnolix.ads.core.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.valnolix.ads.core.BaseAdManager;
import com.valnolix.ads.core.ValnoLixAdContext;
import com.valnolix.ads.core.ValnoLixAdSlot;
import com.valnolix.ads.core.modle.AdError;
import com.valnolix.ads.core.modle.AdErrorCode;

import sdk.shared.core.base.log.Logger;

public class SplashAdManager extends BaseAdManager<ValnoLixSplashListener> {

    public static final String TAG = "SplashAdManager";
    public SplashAdController mController;

    @Override
    public void loadAd(ValnoLixSplashListener listener) {
        // A load before initialize or after destroy is answered at once with an UNKNOWN error.
        if (!isInitialized || isDestroyed) {
            if (listener != null) {
                listener.onNoAd(new AdError.Builder().fromAdErrorCode(AdErrorCode.UNKNOWN).build());
            }
            return;
        }
        if (mController != null) {
            mController.loadAd(listener);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mController != null) {
            mController.onDestroy();
            // Dropping the controller makes isValid return false from then on.
            mController = null;
        }
    }

    @Override
    public void initialize(Context context, ValnoLixAdSlot adSlot) {
        ValnoLixAdContext adContext = new ValnoLixAdContext(context, adSlot);
        mController = new SplashAdController(adContext);
        isInitialized = true;
    }

    @Override
    public boolean isValid() {
        return mController != null && mController.isValid();
    }

    @Override
    public void showAd(ViewGroup container) {
        // Unlike loadAd, this case only logs and gives the caller no callback.
        if (!isInitialized || isDestroyed) {
            Logger.debug(TAG, "广告管理器未初始化或已销毁");
            return;
        }
        if (mController != null) {
            mController.show(container);
        }
    }
}
