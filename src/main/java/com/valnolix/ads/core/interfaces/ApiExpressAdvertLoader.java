/*
 * Loads the material of one ad and renders it into a container.
 */
package com.valnolix.ads.core.interfaces;

import android.view.ViewGroup;

import com.valnolix.ads.core.ValnoLixAdContext;

public interface ApiExpressAdvertLoader {
    void getAdvert(ValnoLixAdContext adContext, ApiExpressAdLoadListener listener);

    void show(ViewGroup container);

    void release();
}
