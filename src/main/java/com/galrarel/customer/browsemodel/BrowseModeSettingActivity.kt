/*
 * Hosts the browse settings screen. It inflates the shared container layout, makes the title bar
 * back button finish the activity, sets the short app name as the title, and then places a
 * BrowseSettingFragment in the container.
 */
package com.galrarel.customer.browsemodel

import android.os.Bundle
import com.galrarel.customer.R
import com.obdatix.common.commonwidget.TitleBar
import com.obdatix.lib.base.mvvm.BaseViewModelActivity

class BrowseModeSettingActivity: BaseViewModelActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_new_activity_container)
        val tb = findViewById<TitleBar>(R.id.titleBar)
        tb?.let {
            it.back.setOnClickListener { finish() }
            it.setTitle(getString(R.string.app_short_name))
        }
        // On recreation this replaces any restored fragment with a new one, and
        // commitAllowingStateLoss lets the commit run even after state was saved.
        supportFragmentManager.beginTransaction().replace(R.id.fl_container, BrowseSettingFragment()).commitAllowingStateLoss()
    }

}
