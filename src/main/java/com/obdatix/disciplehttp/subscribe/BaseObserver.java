package com.obdatix.disciplehttp.subscribe;

import android.content.Context;

/** An API call's observer bound to the context that started it. */
public abstract class BaseObserver<T> extends QtsLifecycleObserver<T> {
    protected final Context context;

    public BaseObserver(Context context) {
        this.context = context;
    }
}
