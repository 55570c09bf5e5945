/*
 * Runs one native ad request and reports its outcome once to a ValnoLixNativeAdLoadListener. getAd
 * builds a fresh AdvertModel, hands it to AdvertRequest along with a main-looper handler, and arms
 * a timeout message on that same handler. handleMessage then receives either the request result or
 * the timeout, and whichever comes first wins: a result cancels the timeout, and the timeout sets
 * isOutTime so that both result paths ignore anything later in that load. destroy clears the model, the
 * listener and every pending handler message.
 */
package com.valnolix.ads.core.nativead;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valnolix.ads.core.ValnoLixAdContext;
import com.valnolix.ads.core.ValnoLixAdSlot;
import com.valnolix.ads.core.controller.AdvertRequest;
import com.valnolix.ads.core.modle.AdError;
import com.valnolix.ads.core.modle.AdErrorCode;
import com.valnolix.ads.core.modle.AdErrorFactory;
import com.valnolix.ads.core.modle.AdvertModel;
import com.valnolix.ads.core.modle.ValnoLixAd;
import com.valnolix.ads.core.nativead.convert.ApiConverter;

import sdk.shared.core.base.log.Logger;
import sdk.shared.core.base.util.MessageCallback;
import sdk.shared.core.base.util.SafeHandler;

import java.util.ArrayList;
import java.util.List;

public class NativeAdController implements MessageCallback {

    public static final int MSG_OUT_TIME = 100;

    /**
     * Bound to the main looper with this controller as its callback, so request results and the
     * timeout are all handled on the UI thread in handleMessage.
     */
    public final Handler mHandler;
    public final AdvertRequest mAdvertRequest;
    public final ValnoLixAdContext adContext;
    /**
     * Volatile because handleMessage writes it and both result paths read it; getAd resets it, so
     * it holds for one load.
     */
    public volatile boolean isOutTime = false;
    public ValnoLixNativeAdLoadListener loadListener;
    public AdvertModel mAdvertModel;

    public NativeAdController(ValnoLixAdContext adContext) {
        this.mHandler = new SafeHandler(Looper.getMainLooper(), this).handler();
        mAdvertRequest = new AdvertRequest(adContext.getContext(), mHandler);
        this.adContext = adContext;
    }

    private boolean isValidAdvertData() {
        return mAdvertModel != null && mAdvertModel.getAllAdvertList() != null && !mAdvertModel.getAllAdvertList().isEmpty();
    }

    /**
     * obj is the message payload. Only an AdvertModel can supply a specific error; any other
     * payload, or a model without error info, is reported as NO_FILL.
     */
    private void onLoadedFail(Object obj) {
        if (isOutTime) {
            return;
        }
        Logger.info("load advert fail");
        removeOutTimeEvent();
        if (loadListener != null) {
            AdError error = null;
            if (obj instanceof AdvertModel) {
                error = ((AdvertModel) obj).getErrorInfo();
            }
            if (error == null) {
                error = AdErrorFactory.createError(AdErrorCode.NO_FILL);
            }
            Logger.info("onLoadedFail " + error.getMessage() + " index = " + error.getCode());
            loadListener.onAdLoadFail(error);
        }
    }

    private void onLoadedSuccess() {
        if (isOutTime) {
            return;
        }
        if (mAdvertModel == null) {
            return;
        }
        removeOutTimeEvent();
        //加载成功
        List<ValnoLixNativeAdData> nativeAdDataList = new ArrayList<>(mAdvertModel.getAllAdvertList().size());
        // Each ad gets its own ApiConverter, and the whole list is converted before the type check
        // below, so a slot mismatch throws the converted data away.
        for (ValnoLixAd ad : mAdvertModel.getAllAdvertList()) {
            ApiConverter apiConverter = new ApiConverter();
            nativeAdDataList.add(apiConverter.invoke(ad));
        }
        ValnoLixAdSlot adSlot = mAdvertModel.getAdSlot();
        ValnoLixAd ad = mAdvertModel.getAllAdvertList().get(0);
        // Only the first ad's type is compared with the slot's type. The list is non-empty here
        // because handleMessage calls this method only after isValidAdvertData passes.
        if (adSlot != null && ad != null && ad.getBasicInfo().getAdType() == adSlot.getAdType()) {
            if (loadListener != null) {
                loadListener.onAdLoadSuccess(nativeAdDataList);
            }
        } else {
            if (loadListener != null) {
                loadListener.onAdLoadFail(new AdError.Builder().fromAdErrorCode(AdErrorCode.SLOT_INVALID).build());
            }

        }
    }

    public void destroy() {
        if (mAdvertModel != null) {
            mAdvertModel.clean();
        }
        loadListener = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void getAd(ValnoLixNativeAdLoadListener loadListener) {
        mAdvertModel = new AdvertModel(adContext.getAdInfo());
        this.loadListener = loadListener;
        isOutTime = false;
        if (mAdvertRequest != null) {
            mAdvertRequest.invoke(mAdvertModel);
        }
        // A fetch time of 0 means unset and falls back to 5000 ms. The timer is armed after the
        // request has started.
        int fetchTime = adContext.getFetchTime() == 0 ? 5000 : adContext.getFetchTime();
        mHandler.sendEmptyMessageDelayed(MSG_OUT_TIME, fetchTime); // 超时
    }

    public ValnoLixAdContext getAdContext() {
        return adContext;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // request succeeded
            case AdvertRequest.MSG_SUCCESS:
                break;
            // request failed
            case AdvertRequest.MSG_FAIL:
                onLoadedFail(msg.obj);
                return;
            // After reporting TIMEOUT this breaks into the check below. Since isOutTime is now
            // true, onLoadedSuccess and onLoadedFail both return at once, so the listener hears
            // only the timeout.
            case MSG_OUT_TIME:
                isOutTime = true;
                removeOutTimeEvent();
                if (loadListener != null) {
                    loadListener.onAdLoadFail(new AdError.Builder().fromAdErrorCode(AdErrorCode.TIMEOUT).build());
                }
                break;
            default:
                return;
        }
        // Reached for the success code and for the timeout. A success message whose model holds no
        // ads is reported as a failure using msg.obj.
        if (isValidAdvertData()) {
            Logger.info("call back onLoadedSuccess");
            onLoadedSuccess();
        } else {
            onLoadedFail(msg.obj);
        }
    }

    @Override
    public boolean isValid() {
        return true;
    }

    public void removeOutTimeEvent() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_OUT_TIME);
        }
    }

}
