/*
 * Contract for MVP views: each takes its presenter, toggles a loading indicator, exposes a
 * Context, and hands out RxLifecycle transformers that end streams with its lifecycle.
 */
package app.mvp.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.trello.rxlifecycle2.android.FragmentEvent;

import com.trello.rxlifecycle2.LifecycleTransformer;

/**
 * view基础接口
 */
public interface BaseView<T extends BasePresenter> {

    //绑定presenter
    void withPresenter(T presenter);

    /**
     * 显示加载loading
     */
    void showProgress();

    /**
     * Same indicator, showing the given message.
     */
    void showProgress(String msg);

    /**
     * 隐藏加载loading
     */
    void hideProgress();

    Context getViewActivity();

    <K> LifecycleTransformer<K> bindToLifecycle();

    <K> LifecycleTransformer<K> bindUntilEvent(@NonNull FragmentEvent event);
}
