package com.obdatix.disciplehttp.subscribe;

import android.util.Log;

import io.reactivex.observers.DisposableObserver;

/** An API call's observer; a failed call is logged and handed to onError. */
public abstract class QtsLifecycleObserver<T> extends DisposableObserver<T> {
    @Override
    public void onError(Throwable e) {
        Log.w("Http", "request failed", e);
    }

    @Override
    public void onComplete() {
    }
}
