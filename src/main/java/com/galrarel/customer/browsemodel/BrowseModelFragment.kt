/*
 * Browse-mode job list built in code as a scrolling vertical layout. When the view is created it
 * requests the browse job list, gets the answer on the main thread through DefaultTransformer, and
 * adds one BrowseJobHolder row per job. Each row reports clicks back here, and a click opens the
 * setting screen. The request is disposed with the view.
 */
package com.galrarel.customer.browsemodel

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import com.obdatix.common.entity.WorkEntity
import com.obdatix.common.http.DefaultTransformer
import com.obdatix.customer.jobs.job.service.IJobService
import com.obdatix.disciplehttp.response.BaseResponse
import com.obdatix.disciplehttp.subscribe.QtsLifecycleObserver
import app.net.ApiFactory
import io.reactivex.disposables.Disposable

/**
 * The job list of browse mode. A job's click leads to the setting screen, where browse mode is
 * left.
 */
class BrowseModelFragment : Fragment(), BrowseJobHolder.BrowseJobCallback {
    lateinit var list: LinearLayout
    /**
     * Kept so onDestroyView can cancel a request that is still running.
     */
    private var request: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        list = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        return ScrollView(activity).apply { addView(list) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A failed call is only logged by QtsLifecycleObserver's onError, so the list stays empty.
        request = ApiFactory.create(IJobService::class.java).getBrowseJobList()
            .compose(DefaultTransformer(activity))
            .subscribeWith(object : QtsLifecycleObserver<BaseResponse<List<WorkEntity>>>() {
                override fun onNext(t: BaseResponse<List<WorkEntity>>) {
                    // A response with null data is shown as an empty list, which clears any rows.
                    showJobs(t.data ?: emptyList())
                }
            })
    }

    fun showJobs(jobs: List<WorkEntity>) {
        // Clearing first makes a repeated answer replace the rows rather than add to them.
        list.removeAllViews()
        jobs.forEachIndexed { position, job ->
            val holder = BrowseJobHolder(activity, list)
            holder.holderCallback = this
            // The position is the job's index in the answer: 0 for the first job.
            holder.onBindViewHolder(job, position)
            list.addView(holder.itemView)
        }
    }

    override fun onJobClick() {
        startActivity(Intent(activity, BrowseModeSettingActivity::class.java))
    }

    override fun onDestroyView() {
        // Disposed before the view goes, so no late answer writes into a detached list.
        request?.dispose()
        super.onDestroyView()
    }
}
