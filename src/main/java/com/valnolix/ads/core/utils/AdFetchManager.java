/*
 * Runs one ad load under a timeout. loadAd asks AdRequestManager for ad data and posts a delayed
 * timeout message to a main-looper handler. On a successful response, the first ad is checked
 * against the slot's ad type, the loaders are initialised and each is asked to fetch. On failure
 * or a type mismatch, the listener receives an error and the timeout is cancelled. The volatile
 * flags link the callbacks to the timeout: once isOutTime is set, later results are dropped, and
 * once updateFetchStat sets hadFetchedAd, the timeout does nothing.
 */
package com.valnolix.ads.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valnolix.ads.core.ValnoLixAdContext;
import com.valnolix.ads.core.ValnoLixAdSlot;
import com.valnolix.ads.core.controller.AdLoaderManager;
import com.valnolix.ads.core.controller.AdMonitor;
import com.valnolix.ads.core.interfaces.ApiExpressAdLoadListener;
import com.valnolix.ads.core.interfaces.ApiExpressAdvertLoader;
import com.valnolix.ads.core.modle.AdError;
import com.valnolix.ads.core.modle.AdErrorCode;
import com.valnolix.ads.core.modle.AdErrorFactory;
import com.valnolix.ads.core.modle.AdvertModel;
import com.valnolix.ads.core.modle.ValnoLixAd;

import sdk.shared.core.base.log.Logger;
import sdk.shared.core.base.util.MessageCallback;
import sdk.shared.core.base.util.SafeHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于广告拉取的请求管理类
 */
public class AdFetchManager<Listener extends ApiExpressAdLoadListener> implements MessageCallback {
    public final AdRequestManager mAdRequestManager;
    public final Handler mHandler;
    public final AdMonitor mAdMonitor;
    public final ValnoLixAdContext mAdContext;

    /**
     * The only message code handleMessage acts on.
     */
    public final int MSG_FETCH_AD_TIME_OUT = 100;

    /**
     * Set only by handleFetchOutTime and cleared by loadAd and release; while true, request
     * callbacks return without notifying the listener.
     */
    public volatile boolean isOutTime;
    public volatile boolean hadFetchedAd;

    /**
     * Replaced on every loadAd; it receives errors from this class and is passed on to each
     * loader.
     */
    public Listener mListener;
    public final AdLoaderManager loaderManager;

    public AdFetchManager(ValnoLixAdContext adContext,
                          AdMonitor adMonitor,
                          AdLoaderManager adLoaderManager) {
        this.mAdContext = adContext;
        this.mAdMonitor = adMonitor;
        mAdRequestManager = new AdRequestManager(adContext.getContext(), adMonitor);

        // A handler on the main looper that delivers messages back to handleMessage in this class.
        mHandler = new SafeHandler(Looper.getMainLooper(), this).handler();
        loaderManager = adLoaderManager;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == MSG_FETCH_AD_TIME_OUT) {
            handleFetchOutTime();
        }
    }

    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * 加载广告
     */
    public void loadAd(final Listener listener) {
        mListener = listener;
        // Cancelling an earlier load's pending timeout and resetting both flags first keeps a
        // timeout or fetch from an earlier load from affecting this one.
        removeFetchOutTimeEvent();
        hadFetchedAd = false;
        isOutTime = false;

        if (mAdRequestManager != null) {
            mAdRequestManager.loadAd(new AdFetchManager.IAdLoadListener<AdvertModel>() {
                @Override
                public void onAdvertLoadSuccess(AdvertModel model) {
                    handleLoadSuccess(model);
                }

                @Override
                public void onAdvertLoadFail(AdError error) {
                    // After a timeout the listener has already received TIMEOUT, so a late failure
                    // is dropped.
                    if (isOutTime) {
                        return;
                    }
                    if (mListener != null) {
                        mListener.onAdError(error);
                    }
                    // This removes every pending message on the handler, including the timeout,
                    // because none of them is needed once the load has ended.
                    removeFetchOutTimeEvent();
                }
            }, mAdContext.getAdInfo());
        }

        // With null ad info the request is still sent, but no timeout is armed.
        if (mHandler != null && mAdContext.getAdInfo() != null) {
            // The default is 5000ms; a non-zero fetchTime replaces it, so fetchTime 3000 gives a
            // 3s timeout.
            int outTime = 5 * 1000;

            if (mAdContext.getAdInfo().getFetchTime() != 0) {
                outTime = mAdContext.getAdInfo().getFetchTime();
            }

            mHandler.sendEmptyMessageDelayed(MSG_FETCH_AD_TIME_OUT,
                    outTime);
        }
    }

    /**
     * Records the fetch start, then calls getAdvert on each non-null loader with the same
     * listener; a null or empty list only records the start.
     */
    private void fetchAd(final Listener listener, List<ApiExpressAdvertLoader> loaders) {
        if (mAdMonitor != null) {
            mAdMonitor.recordFetchStart();
        }

        if (loaders != null && loaders.size() > 0) {
            for (int i = 0; i < loaders.size(); i++) {
                if (loaders.get(i) != null) {
                    loaders.get(i).getAdvert(mAdContext, listener);
                }
            }
        }
    }

    private void handleFetchOutTime() {
        // If a loader has already called updateFetchStat, the timeout is ignored.
        if(hadFetchedAd) {
            return;
        }

        isOutTime = true;

        Logger.info("has timeout! do not listen ad callback!");

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        // The listener is told of the timeout once, and from then on isOutTime suppresses any
        // other outcome.
        if (mListener != null) {
            mListener.onAdError(
                    AdErrorFactory.createError(AdErrorCode.TIMEOUT));
        }
    }

    @SuppressWarnings("unchecked")
    private void handleLoadSuccess(AdvertModel model) {
        if (isOutTime) {
            return;
        }

        // A success with no model is reported as a parse error.
        if (model == null) {
            if (mListener != null) {
                mListener.onAdError(AdErrorFactory.createError(AdErrorCode.PARSE_ERROR));
            }
            removeFetchOutTimeEvent();
            return;
        }

        ArrayList<ValnoLixAd> advertList = model.getAllAdvertList();
        // AdRequestManager reports success only for a non-empty ad list, so index 0 exists on that
        // path.
        ValnoLixAd advertItemData = advertList.get(0);

        ValnoLixAdSlot adSlot = model.getAdSlot();

        // The first ad's type must equal the slot's type; a null slot, a null first ad or a
        // mismatch all lead to SLOT_INVALID.
        if (adSlot != null
                && advertItemData != null
                && advertItemData.getBasicInfo().getAdType() == adSlot.getAdType()) {

            // The timeout is not cancelled here. It stays armed while the loaders fetch, until
            // updateFetchStat or removeFetchOutTimeEvent.
            if (loaderManager != null) {
                loaderManager.initLoaders(advertList, mAdContext.getAdInfo());
                loaderManager.setCurrentAd(advertItemData);
                fetchAd(mListener, loaderManager.getLoaders());
            }
        } else {
            if (mListener != null) {
                mListener.onAdError(AdErrorFactory.createError(AdErrorCode.SLOT_INVALID));
            }
            removeFetchOutTimeEvent();
        }
    }

    public void release() {
        if (mAdRequestManager != null) {
            // Empties the request manager's message handlers and cleans its model.
            mAdRequestManager.clear();
        }
        // A pending timeout would otherwise still reach the listener of the released load.
        removeFetchOutTimeEvent();
        hadFetchedAd = false;
        isOutTime = false;
    }

    public boolean isAdExpired() {
        // Reports false when there is no current ad; otherwise the current ad decides.
        if (loaderManager != null
                && loaderManager.getCurrentAd() != null) {

            return loaderManager.getCurrentAd().hadExpired();
        }

        return false;
    }

    /**
     * Public so that code outside this class can cancel the timeout when a fetch ends.
     */
    public void removeFetchOutTimeEvent() {
        if (mHandler != null) {
            //拉取成功或载入失败的回调，移除msg
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void updateFetchStat() {
        // After this, handleFetchOutTime returns early even if the timeout message still fires.
        hadFetchedAd = true;
    }

    /**
     * Callback contract through which AdRequestManager reports to this class.
     */
    public interface IAdLoadListener<T extends AdvertModel> {
        void onAdvertLoadSuccess(T data);

        void onAdvertLoadFail(AdError error);
    }
}
