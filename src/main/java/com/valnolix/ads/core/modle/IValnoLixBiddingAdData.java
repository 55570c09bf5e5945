/*
 * The loaded ad a splash listener is handed in onAdLoaded.
 */
package com.valnolix.ads.core.modle;

public interface IValnoLixBiddingAdData {
    String getCreativeId();
}
