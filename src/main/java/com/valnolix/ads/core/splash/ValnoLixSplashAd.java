/*
 * Public entry point for a splash ad. It creates a SplashAdManager for the slot, then gates loadAd
 * and show on SDK and manager initialization and on the state of the host activity and container.
 * Each rejected call is reported through the listener's onNoAd with a specific error code rather
 * than thrown. Accepted calls are forwarded to the manager on the UI thread, and are posted there
 * when the caller is on another thread.
 */
package com.valnolix.ads.core.splash;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;

import com.valnolix.ads.core.ValnoLixAdSdk;
import com.valnolix.ads.core.ValnoLixAdSlot;
import com.valnolix.ads.core.modle.AdError;
import com.valnolix.ads.core.modle.AdErrorCode;
import com.valnolix.ads.core.modle.AdErrorFactory;

import sdk.shared.core.base.log.Logger;
import sdk.support.base.common.util.ThreadUtils;

import java.lang.ref.WeakReference;

public class ValnoLixSplashAd {

    public SplashAdManager adManager;
    public final ValnoLixSplashListener mAdListener;
    /**
     * Held weakly so this ad object does not keep a finished activity alive; show checks the
     * activity only while the reference is still set.
     */
    public final WeakReference<Activity> mActivityWeakRef;

    /**
     * 构造函数
     *
     * @param activity activity
     * @param ad       广告参数
     * @param listener 广告回调
     */
    public ValnoLixSplashAd(Activity activity, ValnoLixAdSlot ad,
                         ValnoLixSplashListener listener) {
        Logger.debug("create splash ad");
        mActivityWeakRef = new WeakReference<>(activity);
        mAdListener = listener;
        // The activity argument is still strongly held during the constructor, so get returns it
        // here, which is null only if the caller passed null.
        initAdManager(mActivityWeakRef.get(), ad);
    }

    private void initAdManager(Context context, ValnoLixAdSlot adSlot) {
        adManager = new SplashAdManager();
        adManager.init(context, adSlot);
    }

    public final void destroy() {
        Logger.info("destroy");
        if (adManager != null) {
            adManager.destroy();
        }
    }

    public final boolean isValid() {
        return adManager != null && adManager.isValid();
    }

    /**
     * load splash ad
     */
    public void loadAd() {

        // Both the SDK-wide flag and this manager's own init state must be set; if either is
        // missing the result is INIT_FAIL.
        if (!ValnoLixAdSdk.isInitComplete() || !adManager.hasInit()) {
            if (mAdListener != null) {
                mAdListener.onNoAd(AdErrorFactory.createError(AdErrorCode.INIT_FAIL));
            }
            return;
        }
        if (ThreadUtils.isMainThread()) {
            adManager.loadAd(mAdListener);
        } else {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adManager.loadAd(mAdListener);
                }
            });
        }
    }


    /**
     * show ad
     *
     * @param container 广告的容器
     */
    public final void show(final ViewGroup container) {
        if (container == null) {
            Logger.debug("广告容器不能为空！！！");
            if (mAdListener != null) {
                mAdListener.onNoAd(new AdError.Builder().fromAdErrorCode(AdErrorCode.RENDER_LESS_CONTAINER).build());
            }
            return;
        }

        // Activity.isDestroyed exists only from API 17, so older devices skip this check. A
        // destroyed host activity gives RENDER_INVALID_CONTAINER, the same code as a hidden
        // container.
        if (mActivityWeakRef != null && mActivityWeakRef.get() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivityWeakRef.get().isDestroyed()) {
            if (mAdListener != null) {
                mAdListener.onNoAd(new AdError.Builder().fromAdErrorCode(AdErrorCode.RENDER_INVALID_CONTAINER).build());
            }
            return;
        }

        if (!container.isShown()) {
            Logger.debug("广告容器没有显示！！！");
            if (mAdListener != null) {
                mAdListener.onNoAd(new AdError.Builder().fromAdErrorCode(AdErrorCode.RENDER_INVALID_CONTAINER).build());
            }
            return;
        }
        // If the manager is null, showing is skipped without any callback.
        if (adManager != null) {
            if (!adManager.hasInit()) {
                Logger.debug("展示广告前请,请先初始化SDK");
                if (mAdListener != null) {
                    mAdListener.onNoAd(new AdError.Builder().fromAdErrorCode(AdErrorCode.INIT_FAIL).build());
                }
                return;
            }
            if (ThreadUtils.isMainThread()) {
                adManager.showAd(container);
            } else {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adManager.showAd(container);
                    }
                });
            }
        }
    }
}
