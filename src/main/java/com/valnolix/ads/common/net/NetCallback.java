/*
 * Callback contract for a network request: notified when the request starts, handed the Response
 * on success, or given an ErrorCode classifying the failure along with the causing exception.
 */
package com.valnolix.ads.common.net;

import sdk.lib.core.base.net.Request;
import sdk.lib.core.base.net.Response;

public interface NetCallback {

    public enum ErrorCode {
        NO_EXCEPTION,
        NET_EXCEPTION,
        PARSE_EXCEPTION,
        FILE_NOT_FOUND_EXCEPTION,
        IO_EXCEPTION,
        UNKNOW_EXCEPTION,
        SERVER_EXCEPTION,
        CACHE_EXCEPTION,
        INVALID_EXCEPTION
    }

    void onFailure(Request request, ErrorCode errorCode, Exception exc);

    void onSuccess(Request request, Response response);

    void onStart(Request request);

}
