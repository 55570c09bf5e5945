/*
 * A job list row for browse mode that reuses the common job row binding and sends both a tap on
 * the sign-up button and a tap anywhere on the row to the same onJobClick callback.
 */
package com.galrarel.customer.browsemodel

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.galrarel.customer.R
import com.obdatix.common.entity.WorkEntity
import com.obdatix.customer.jobs.job.viewholder.CommonJobVH
import lib.common.base.adapter.holder.HolderCallback

class BrowseJobHolder(context: Context, parent: ViewGroup?): CommonJobVH(context, parent)  {


    override fun onBindViewHolder(data: WorkEntity, position: Int) {
        super.onBindViewHolder(data, position)
        //点击立即报名
        itemView.findViewById<TextView>(R.id.tv_sign).setOnClickListener {
            (holderCallback as? BrowseJobCallback)?.onJobClick()
        }
        //点击兼职
        itemView.setOnClickListener {
            (holderCallback as? BrowseJobCallback)?.onJobClick()
        }
    }
    /**
     * Taps reach this only when the adapter's holderCallback implements it; the safe cast makes
     * any other callback type do nothing.
     */
    interface BrowseJobCallback: HolderCallback {
        fun onJobClick()
    }
}
