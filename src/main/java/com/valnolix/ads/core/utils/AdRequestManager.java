/*
 * Sends an ad request and turns the handler messages that come back into listener callbacks.
 * loadAd creates a new AdvertModel for the slot and hands it to AdvertRequest, along with a
 * main-looper handler. The code 301 means success and 302 means failure, and both are dispatched
 * through MESSAGE_HANDLERS. Success is reported only when the model holds at least one ad;
 * otherwise it is handled as a failure.
 */
package com.valnolix.ads.core.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valnolix.ads.core.ValnoLixAdSlot;
import com.valnolix.ads.core.controller.AdMonitor;
import com.valnolix.ads.core.controller.AdvertRequest;
import com.valnolix.ads.core.interfaces.MessageHandler;
import com.valnolix.ads.core.modle.AdError;
import com.valnolix.ads.core.modle.AdErrorCode;
import com.valnolix.ads.core.modle.AdErrorFactory;
import com.valnolix.ads.core.modle.AdvertModel;

import sdk.shared.core.base.log.Logger;
import sdk.shared.core.base.util.MessageCallback;
import sdk.shared.core.base.util.SafeHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告请求管理类
 */
public class AdRequestManager implements MessageCallback {
    /**
     * Keyed by Message.what; it is filled once in the constructor and emptied by clear.
     */
    public final Map<Integer, MessageHandler> MESSAGE_HANDLERS = new HashMap<>();
    public final AdvertRequest mAdvertRequest;
    public final Handler mHandler;

    public final AdMonitor mAdMonitor;

    /**
     * Replaced by each loadAd; the success path reads this field rather than the message object.
     */
    public volatile AdvertModel mAdvertmodel;
    public AdFetchManager.IAdLoadListener<AdvertModel> mListener;

    public AdRequestManager(Context context, AdMonitor monitor) {
        mHandler = new SafeHandler(Looper.getMainLooper(), this).handler();

        // The handler is created first because AdvertRequest is given it to post its 301/302
        // results.
        mAdvertRequest = new AdvertRequest(context, mHandler);
        mAdMonitor = monitor;

        initMessageHandlers();
    }

    @Override
    public void handleMessage(Message message) {
        MessageHandler handler = MESSAGE_HANDLERS.get(message.what);

        if (handler != null) {
            handler.handle(message);
        } else {
            // Reached for any code other than 301 and 302, and for every code after clear has
            // emptied the map.
            Logger.error("Unknown: " + message.what);
        }
    }

    @Override
    public boolean isValid() {
        return true;
    }

    private void initMessageHandlers() {
        // 301: 广告加载成功
        MESSAGE_HANDLERS.put(AdvertRequest.MSG_SUCCESS, new MessageHandler() {
            @Override
            public void handle(Message msg) {
                handleLoadSuccess(msg);
            }
        });

        // 302: 广告加载失败
        MESSAGE_HANDLERS.put(AdvertRequest.MSG_FAIL, new MessageHandler() {
            @Override
            public void handle(Message msg) {
                handleLoadFailure(msg);
            }
        });
    }

    public void clear() {
        // initMessageHandlers runs only from the constructor, so after this, results are logged as
        // unknown and the listener is not called.
        MESSAGE_HANDLERS.clear();
        if (mAdvertmodel != null) {
            mAdvertmodel.clean();
        }
    }

    private boolean isValidAdvertData() {
        // Requires a non-null model with a non-null, non-empty ad list.
        return mAdvertmodel != null
                && mAdvertmodel.getAllAdvertList() != null
                && mAdvertmodel.getAllAdvertList().size() > 0;
    }

    /**
     * 异步加载广告数据
     */
    public void loadAd(AdFetchManager.IAdLoadListener<AdvertModel> listener, ValnoLixAdSlot adInfo) {
        mListener = listener;
        // A fresh model per request, built from the slot info, which may be null.
        mAdvertmodel = new AdvertModel(adInfo);

        if (mAdMonitor != null) {
            mAdMonitor.recordLoadStart();
        }

        if (mAdvertRequest != null) {
            mAdvertRequest.invoke(mAdvertmodel);
        }
    }

    private void handleLoadSuccess(Message msg) {
        if (mAdMonitor != null) {
            mAdMonitor.recordLoadEnd();
        }

        // A success message with an empty or missing ad list is routed to the failure path.
        if (isValidAdvertData()) {
            if (mListener != null) {
                mListener.onAdvertLoadSuccess(mAdvertmodel);
            }
        } else {
            handleLoadFailure(msg);
        }
    }

    private void handleLoadFailure(Message msg) {
        Logger.info("load advert fail");
        if (mAdMonitor != null) {
            mAdMonitor.recordLoadEnd();
        }

        if (mListener != null) {
            AdError errorInfo = null;
            // Uses the error carried by msg.obj when it is an AdvertModel that holds one;
            // otherwise the error is NO_FILL, as for an empty success.
            if (msg.obj instanceof AdvertModel) {
                errorInfo = ((AdvertModel) msg.obj).getErrorInfo();
            }
            if (errorInfo == null) {
                errorInfo = AdErrorFactory.createError(AdErrorCode.NO_FILL);
            }
            mListener.onAdvertLoadFail(errorInfo);
        }
    }
}
