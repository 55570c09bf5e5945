/*
 * Holds the loaders built for the ads of one response, the ad being shown and its container.
 */
package com.valnolix.ads.core.controller;

import android.view.ViewGroup;

import com.valnolix.ads.core.ValnoLixAdSlot;
import com.valnolix.ads.core.interfaces.ApiExpressAdvertLoader;
import com.valnolix.ads.core.modle.ValnoLixAd;
import com.valnolix.ads.core.splash.SplashAdLoader;

import java.util.ArrayList;
import java.util.List;

public class AdLoaderManager {
    private final List<ApiExpressAdvertLoader> loaders = new ArrayList<>();
    private ValnoLixAd currentAd;
    private ViewGroup container;

    /**
     * One loader, for the first splash ad: the ad that reports loaded is the one show renders.
     */
    public void initLoaders(List<ValnoLixAd> ads, ValnoLixAdSlot adSlot) {
        release();
        for (ValnoLixAd ad : ads) {
            if (ad != null && ad.getBasicInfo().getAdType() == ValnoLixAdSlot.TYPE_SPLASH) {
                loaders.add(new SplashAdLoader(ad));
                break;
            }
        }
    }

    public List<ApiExpressAdvertLoader> getLoaders() {
        return loaders;
    }

    public boolean hasLoaders() {
        return !loaders.isEmpty();
    }

    public ApiExpressAdvertLoader getFirstLoader() {
        return loaders.isEmpty() ? null : loaders.get(0);
    }

    public ValnoLixAd getCurrentAd() {
        return currentAd;
    }

    public void setCurrentAd(ValnoLixAd currentAd) {
        this.currentAd = currentAd;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void release() {
        for (ApiExpressAdvertLoader loader : loaders) {
            loader.release();
        }
        loaders.clear();
        currentAd = null;
        container = null;
    }
}
