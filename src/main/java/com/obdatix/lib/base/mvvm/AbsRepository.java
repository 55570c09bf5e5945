package com.obdatix.lib.base.mvvm;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/** Keeps a repository's running calls so that they can be dropped together. */
public abstract class AbsRepository {
    protected final CompositeDisposable disposables = new CompositeDisposable();

    public void addSubscription(Disposable disposable) {
        disposables.add(disposable);
    }

    public void onCleared() {
        disposables.clear();
    }
}
