/*
 * Asks the ad server for the ads of a slot and fills the AdvertModel, then sends 301 (answered) or
 * 302 (failed, the model carrying the error) to the handler. The server's address is the setting
 * valnolix.ads.server (System property), e.g. http://127.0.0.1:8080.
 */
package com.valnolix.ads.core.controller;

import android.content.Context;
import android.os.Handler;

import com.valnolix.ads.common.net.NetCallback;
import com.valnolix.ads.core.ValnoLixAdSlot;
import com.valnolix.ads.core.modle.AdErrorCode;
import com.valnolix.ads.core.modle.AdErrorFactory;
import com.valnolix.ads.core.modle.AdvertModel;
import com.valnolix.ads.core.modle.ValnoLixAd;

import org.json.JSONArray;
import org.json.JSONObject;

import sdk.lib.core.base.net.Request;
import sdk.lib.core.base.net.Response;
import sdk.shared.core.base.log.Logger;

public class AdvertRequest {
    public static final String SERVER_PROPERTY = "valnolix.ads.server";
    public static final int MSG_SUCCESS = 301;
    public static final int MSG_FAIL = 302;

    private final Context context;
    private final Handler handler;

    public AdvertRequest(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Runs asynchronously: invoke returns once the request is queued, and the outcome arrives
     * later as a handler message whose obj is this same model.
     */
    public void invoke(final AdvertModel model) {
        String server = System.getProperty(SERVER_PROPERTY);
        // Without the setting no request is made, and the failure is reported as NET_ERROR.
        if (server == null || server.isEmpty()) {
            Logger.error("no ad server set (" + SERVER_PROPERTY + ")");
            fail(model, AdErrorCode.NET_ERROR);
            return;
        }
        String body;
        try {
            ValnoLixAdSlot slot = model.getAdSlot();
            JSONObject json = new JSONObject();
            // A missing slot sends adType 0; with org.json, putting a null value removes the key,
            // so posId or packageName is then left out of the body.
            json.put("posId", slot == null ? null : slot.getPosId());
            json.put("adType", slot == null ? 0 : slot.getAdType());
            json.put("packageName", context == null ? null : context.getPackageName());
            body = json.toString();
        } catch (Exception e) {
            // A failure while building the body is reported as UNKNOWN, and no request is made.
            fail(model, AdErrorCode.UNKNOWN);
            return;
        }
        // The endpoint is the setting with /ad appended.
        new Request(server + "/ad", body).enqueue(new NetCallback() {
            @Override
            public void onStart(Request request) {
                Logger.info("request ad " + request.getUrl());
            }

            @Override
            public void onSuccess(Request request, Response response) {
                try {
                    JSONArray ads = new JSONObject(response.getBodyString()).getJSONArray("ads");
                    for (int i = 0; i < ads.length(); i++) {
                        // Ads are appended to the model's list as it stands; clean() empties it
                        // between uses.
                        model.getAllAdvertList().add(ValnoLixAd.fromJson(ads.getJSONObject(i)));
                    }
                } catch (Exception e) {
                    Logger.error("parse ad response: " + e);
                    // On a missing "ads" array or any bad entry, the ads already added are
                    // dropped, so a failed model carries no partial list beside its error.
                    model.getAllAdvertList().clear();
                    fail(model, AdErrorCode.PARSE_ERROR);
                    return;
                }
                // Success is sent even when the array is empty, leaving an empty list.
                handler.obtainMessage(MSG_SUCCESS, model).sendToTarget();
            }

            @Override
            public void onFailure(Request request, ErrorCode errorCode, Exception exc) {
                Logger.error("ad request " + errorCode + ": " + exc);
                fail(model, AdErrorCode.NET_ERROR);
            }
        });
    }

    private void fail(AdvertModel model, AdErrorCode code) {
        // The error is set before the message is sent, so the handler finds it on msg.obj.
        model.setErrorInfo(AdErrorFactory.createError(code));
        handler.obtainMessage(MSG_FAIL, model).sendToTarget();
    }
}
