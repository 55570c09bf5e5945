/*
 * Holds one job row of a list. The constructor inflates the item layout without attaching it, so
 * the caller adds itemView. onBindViewHolder puts the job's title in tv_title. The holder callback
 * is only stored here, for the list's owner.
 */
package com.obdatix.customer.jobs.job.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdatix.common.entity.WorkEntity;
import com.obdatix.customer.jobs.R;

import lib.common.base.adapter.holder.HolderCallback;

/** One job of a job list: its item view and the callback of the list's owner. */
public class CommonJobVH {
    public final View itemView;
    private HolderCallback holderCallback;

    public CommonJobVH(Context context, ViewGroup parent) {
        // The parent supplies layout params, and false leaves adding the view to the caller.
        itemView = LayoutInflater.from(context).inflate(R.layout.jobs_common_job_item, parent, false);
    }

    public HolderCallback getHolderCallback() {
        return holderCallback;
    }

    public void setHolderCallback(HolderCallback holderCallback) {
        // Replaces any earlier callback; null clears it.
        this.holderCallback = holderCallback;
    }

    /**
     * Looks up tv_title on every bind. A null title shows as empty text.
     */
    public void onBindViewHolder(WorkEntity data, int position) {
        ((TextView) itemView.findViewById(R.id.tv_title)).setText(data.title);
    }
}
