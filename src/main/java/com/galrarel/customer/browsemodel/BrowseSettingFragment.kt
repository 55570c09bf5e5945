package com.galrarel.customer.browsemodel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import androidx.fragment.app.Fragment
import eventbus.RxBus
import lib.common.base.event.ExitEvent

/**
 * Browse mode's setting: switching it off posts ExitEvent, which closes the browse screens,
 * and closes this one.
 */
class BrowseSettingFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        Switch(activity).apply {
            text = "浏览模式"
            isChecked = true
            setOnCheckedChangeListener { _, checked ->
                if (!checked) {
                    RxBus.getInstance().post(ExitEvent())
                    activity?.finish()
                }
            }
        }
}
