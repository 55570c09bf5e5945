/*
 * Lifecycle shared by the ad managers: init builds the manager for a slot through initialize,
 * destroy marks it destroyed; loading and showing are the subclass's.
 */
package com.valnolix.ads.core;

import android.content.Context;
import android.view.ViewGroup;

public abstract class BaseAdManager<L> {
    protected volatile boolean isInitialized;
    protected volatile boolean isDestroyed;

    public void init(Context context, ValnoLixAdSlot adSlot) {
        isDestroyed = false;
        initialize(context, adSlot);
    }

    public boolean hasInit() {
        return isInitialized;
    }

    public abstract void initialize(Context context, ValnoLixAdSlot adSlot);

    public abstract void loadAd(L listener);

    public boolean isValid() {
        return false;
    }

    public void showAd(ViewGroup container) {
    }

    public void destroy() {
        isDestroyed = true;
    }
}
