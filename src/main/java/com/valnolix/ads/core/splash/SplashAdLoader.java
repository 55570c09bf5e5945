/*
 * Loader of one splash ad: getAdvert fetches its image, show puts the region or shake layout the
 * ad's strategy names into the container; a tap on the hot region or a shake is a click, and the
 * skip control or the end of the countdown dismisses the ad.
 */
package com.valnolix.ads.core.splash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.valnolix.ads.common.net.NetCallback;
import com.valnolix.ads.core.ValnoLixAdContext;
import com.valnolix.ads.core.interfaces.ApiExpressAdLoadListener;
import com.valnolix.ads.core.interfaces.ApiExpressAdvertLoader;
import com.valnolix.ads.core.modle.AdErrorCode;
import com.valnolix.ads.core.modle.AdErrorFactory;
import com.valnolix.ads.core.modle.ValnoLixAd;
import com.valnolix.ads.core.ui.widget.BaseSplashLayout;
import com.valnolix.ads.core.ui.widget.SplashRegionLayout;
import com.valnolix.ads.core.ui.widget.SplashShakeLayout;
import com.valnolix.ads.core.utils.ShakeUtil;

import sdk.lib.core.base.net.Request;
import sdk.lib.core.base.net.Response;

public class SplashAdLoader implements ApiExpressAdvertLoader {
    private final ValnoLixAd ad;
    /**
     * Results are posted to the main looper so the image, the views and the listener calls are
     * handled there, whatever thread a callback came from.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ShakeUtil shakeUtil = new ShakeUtil();
    private ApiExpressAdLoadListener listener;
    private Bitmap image;
    private BaseSplashLayout layout;
    /**
     * Guards dismiss, so skip and the countdown end together yield one onAdDismissed.
     */
    private boolean dismissed;

    public SplashAdLoader(ValnoLixAd ad) {
        this.ad = ad;
    }

    @Override
    public void getAdvert(ValnoLixAdContext adContext, ApiExpressAdLoadListener listener) {
        this.listener = listener;
        String imageUrl = ad.getMaterial().getImageUrl();
        if (imageUrl == null || imageUrl.isEmpty()) {
            // With no image URL the ad still reports loaded, posted so that onAdLoaded arrives
            // after getAdvert returns, as on the network path; image stays null.
            mainHandler.post(this::notifyLoaded);
            return;
        }
        new Request(imageUrl, null).enqueue(new NetCallback() {
            @Override
            public void onStart(Request request) {
            }

            @Override
            public void onSuccess(Request request, Response response) {
                // Decoding runs on the callback's thread; bytes that do not decode give a null
                // bitmap, and the ad is still reported loaded.
                final Bitmap bitmap = BitmapFactory.decodeByteArray(response.getBody(), 0, response.getBody().length);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        image = bitmap;
                        notifyLoaded();
                    }
                });
            }

            @Override
            public void onFailure(Request request, ErrorCode errorCode, Exception exc) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read when the post runs, so once release() has cleared
                        // it the failure is not reported; notifyLoaded checks the same way.
                        if (SplashAdLoader.this.listener != null) {
                            SplashAdLoader.this.listener.onAdError(AdErrorFactory.createError(AdErrorCode.NET_ERROR));
                        }
                    }
                });
            }
        });
    }

    private void notifyLoaded() {
        if (listener != null) {
            listener.onAdLoaded(ad);
        }
    }

    @Override
    public void show(ViewGroup container) {
        // Shake style gets SplashShakeLayout, anything else SplashRegionLayout; both take the same
        // builder settings below.
        BaseSplashLayout.Builder builder = ad.getStrategy().isShake()
                ? new SplashShakeLayout.Builder() : new SplashRegionLayout.Builder();
        builder.setWithAnimation(ad.getStrategy().isWithAnimation())
                .setCreativeId(ad.getCreativeId())
                .setImage(image)
                .setSkipListener(this::dismiss)
                .setCompleteListener(this::dismiss);
        // image is whatever getAdvert has set by now: null if loading has not finished or the ad
        // had no image URL.
        layout = builder.build(container.getContext());
        View hotRegion = layout.getHotRegionView();
        if (hotRegion != null) {
            hotRegion.setOnClickListener(v -> click());
        }
        // The sensor is registered only when the chosen layout has a shake view; its callback is
        // posted to the main thread before click runs.
        if (layout.getShakeView() != null) {
            shakeUtil.registerSensor(ad, (x, y, z) -> mainHandler.post(this::click));
        }
        // The layout fills the container, and onAdPresent follows the addView.
        container.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onAdPresent();
        }
    }

    private void click() {
        // Each tap or shake marks shakeUtil clicked and reports another onAdClicked; repeats are
        // not filtered here.
        shakeUtil.setClicked(true);
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    private void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        // Shake handling is released first, then the layout is detached if it still has a parent,
        // then the dismissal is reported.
        shakeUtil.release();
        if (layout != null && layout.getParent() instanceof ViewGroup) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        if (listener != null) {
            listener.onAdDismissed();
        }
    }

    @Override
    public void release() {
        // Clearing the listener silences any posted load, error or click still pending; the layout
        // is left where it is.
        shakeUtil.release();
        listener = null;
    }
}
