/*
 * The context and slot one ad manager works with.
 */
package com.valnolix.ads.core;

import android.content.Context;

public class ValnoLixAdContext {
    private final Context context;
    /**
     * May be null, in which case getFetchTime falls back to 0.
     */
    private final ValnoLixAdSlot adInfo;

    public ValnoLixAdContext(Context context, ValnoLixAdSlot adInfo) {
        this.context = context;
        this.adInfo = adInfo;
    }

    public Context getContext() {
        return context;
    }

    public ValnoLixAdSlot getAdInfo() {
        return adInfo;
    }

    /**
     * Returns 0 when there is no slot, otherwise the slot's own fetch time.
     */
    public int getFetchTime() {
        return adInfo == null ? 0 : adInfo.getFetchTime();
    }
}
