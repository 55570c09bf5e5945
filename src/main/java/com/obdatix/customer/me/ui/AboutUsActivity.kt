package com.obdatix.customer.me.ui

import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.obdatix.common.util.SPUtil
import com.obdatix.customer.me.R
import com.obdatix.lib.base.BaseBackActivity

import app.common.base.AppConfig

/**
 * ARouter navigates here by this path, so renaming it breaks navigation that uses the old path.
 */
@Route(name = "关于我们", path = "/me/about_us")
class AboutUsActivity : BaseBackActivity() {

    override fun getLayoutId(): Int {
        return R.layout.me_about_us_activity
    }

    override fun initView() {
        setTitle(R.string.me_about_us)
        // Shows "<app name> <version>-<channel>"
        findViewById<TextView>(R.id.tv_name_version).run {
            text = getString(R.string.app_name) + " " + AppConfig.versionName + "-" + SPUtil.getChannel(this@AboutUsActivity)
        }
        findViewById<TextView>(R.id.tv_right).run {
            text = getString(R.string.app_name) + " 版权所有"
        }
        findViewById<TextView>(R.id.tv_copyright).run {
            text = AppConfig.copyrightText ?: ""
        }
    }
}
