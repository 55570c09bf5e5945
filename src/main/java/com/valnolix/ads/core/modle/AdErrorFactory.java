/*
 * Builds the AdError for an AdErrorCode.
 */
package com.valnolix.ads.core.modle;

public class AdErrorFactory {
    public static AdError createError(AdErrorCode errorCode) {
        return new AdError.Builder().fromAdErrorCode(errorCode).build();
    }
}
