/*
 * Entry screen for browse mode, routed at /main/jobs_browse_model. It subscribes to ExitEvent on
 * the RxBus before building the layout, then hides the title bar back button, shows a
 * BrowseModelFragment in the container and toasts that browse mode has been entered. Any ExitEvent
 * posted while the subscription is live finishes the activity, and onDestroy disposes the
 * subscription.
 */
package com.galrarel.customer.browsemodel

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.galrarel.customer.R
import com.obdatix.common.commonwidget.TitleBar
import com.obdatix.lib.base.mvvm.BaseViewModelActivity
import io.reactivex.disposables.Disposable
import lib.common.base.event.ExitEvent
import lib.common.base.util.ToastUtils
import eventbus.RxBus

@Route(path = "/main/jobs_browse_model")
class BrowseModelActivity: BaseViewModelActivity()  {
    /**
     * The ExitEvent subscription; it stays null until initBus runs.
     */
    var disposable  : Disposable?  = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBus()
        setContentView(R.layout.common_new_activity_container)
        val tb = findViewById<TitleBar>(R.id.titleBar)
        tb?.let {
            it.back.visibility = View.GONE
            it.setTitle(getString(R.string.app_short_name))
        }
        supportFragmentManager.beginTransaction().replace(R.id.fl_container, BrowseModelFragment()).commitAllowingStateLoss()
        ToastUtils.showShortStr("您已进入浏览模式")
    }

    private fun initBus() {
        // Subscribes only when there is no live subscription, so repeated calls do not stack
        // duplicate finish listeners.
        if(disposable == null || disposable?.isDisposed == true) {
            disposable = RxBus.getInstance().toObservable(this, ExitEvent::class.java).subscribe {
                //退出浏览模式，关闭页面
                finish()
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops a late ExitEvent from calling finish on a destroyed activity.
        if(disposable?.isDisposed == false) {
            disposable?.dispose()
        }
    }
}
