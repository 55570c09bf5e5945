/*
 * Wraps the job-detail network calls. Each method builds a request on IJobService or
 * CommonService, composes it with a DefaultTransformer bound to the application, subscribes the
 * caller's observer and registers the subscription through addSubscription from AbsRepository.
 * Results reach the caller only through that observer. Before a job application is sent, the
 * caller's params map is changed in place: a trace eventId and an "extra" JSON of city ids are
 * added, read from DBUtil and SPUtil.
 */
package com.obdatix.customer.jobs.job.repository

import android.app.Application
import android.text.TextUtils
import com.obdatix.common.entity.ApplySuccessEntity
import com.obdatix.common.entity.ApplyVerifyEntity
import com.obdatix.common.entity.IMAccount
import com.obdatix.common.entity.JumpSuccessPage
import com.obdatix.common.http.DefaultTransformer
import com.obdatix.common.service.CommonService
import com.obdatix.common.util.DBUtil
import com.obdatix.common.util.SPUtil
import com.obdatix.common.util.json.JsonUtil
import com.obdatix.customer.jobs.homepage.amodularization.entity.HomePageModleEntry
import com.obdatix.customer.jobs.job.service.IJobService
import app.net.ApiFactory
import com.obdatix.disciplehttp.response.BaseResponse
import com.obdatix.disciplehttp.subscribe.QtsLifecycleObserver
import com.obdatix.lib.base.mvvm.AbsRepository
import app.kit.trace.TraceHelper
import java.util.HashMap

class BaseWorkDetailRepository(val application: Application) : AbsRepository() {
    /**
     * Both services are created on first use and then reused for the life of this repository.
     */
    private val service by lazy { ApiFactory.create(IJobService::class.java) }
    private val commonService by lazy { ApiFactory.create(CommonService::class.java) }
    fun verifyBadWord(text: String, observer: QtsLifecycleObserver<BaseResponse<List<String>>>) {
        addSubscription(
            service.verifyBadWord(text)
                .compose(DefaultTransformer(application)).subscribeWith(observer)
        )
    }

    /**
     * The job id is sent as a one-entry map under the key "partJobId".
     */
    fun applyVerify(partJobId: String, observer: QtsLifecycleObserver<BaseResponse<ApplyVerifyEntity>>) {
        addSubscription(
            service.applyVerify(hashMapOf("partJobId" to partJobId)).compose(DefaultTransformer(application)).subscribeWith(
                observer
            )
        )
    }

    /**
     * The caller's map is mutated, so after this call it also holds eventId (when available) and
     * extra.
     */
    fun apply(params: HashMap<String, String>, observer: QtsLifecycleObserver<BaseResponse<ApplySuccessEntity>>) {
        assembleCommonApplyParams(params)
        val manualSelectCityId = DBUtil.getManualSelectCityId(application)
        val extraMap = hashMapOf<String, Any>()
        // A city id of 0 counts as unset and is left out of extra. For example, manual 0, IP 12
        // and location 0 give extra with only userIpTownId 12 and userIpTownType.
        if(manualSelectCityId != 0){
            extraMap["userManuallySelectTownId"] = manualSelectCityId
        }
        val ipCityId = SPUtil.getIpCityId(application)
        if(ipCityId != 0){
            extraMap["userIpTownId"] = ipCityId
            extraMap["userIpTownType"] = SPUtil.getIpCityType(application)
        }
        val locationCityId = SPUtil.getLocationCityId(application)
        if(locationCityId != 0){
            extraMap["actualTownId"] = locationCityId
        }
        // This replaces the extra value that assembleCommonApplyParams just wrote with one built
        // the same way from fresh reads. If serialization returns null, the field is an empty
        // string.
        params["extra"] = JsonUtil.gsonString(extraMap) ?: ""
        addSubscription(
            service.apply(params).compose(DefaultTransformer(application))
                .subscribeWith(observer)
        )
    }

    /**
     * The params map is forwarded unchanged.
     */
    fun jumpSuccessPage(params: HashMap<String, Any>, observer: QtsLifecycleObserver<BaseResponse<JumpSuccessPage>>) {
        addSubscription(
            service.jumpSuccessPage(params).compose(DefaultTransformer(application)).subscribeWith(
                observer
            )
        )
    }

    /**
     * Besides its use in apply, this can be called directly to prepare params for other requests.
     */
    fun assembleCommonApplyParams(params: HashMap<String, String>){
        // eventId is written only when the TraceHelper instance, its builder and startPosition are
        // all non-null and the eventId is non-empty. Otherwise any eventId already in params stays
        // as it was.
        if(TraceHelper.getInstance() != null && TraceHelper.getInstance().builder != null && TraceHelper.getInstance().builder.startPosition != null && TextUtils.isEmpty(TraceHelper.getInstance().builder.startPosition.eventId).not()){
            params["eventId"] = TraceHelper.getInstance().builder.startPosition.eventId
        }
        //获取到用户手动选择的城市
        val manualSelectCityId = DBUtil.getManualSelectCityId(application)
        val extraMap = hashMapOf<String, Any>()
        if(manualSelectCityId != 0){
            extraMap["userManuallySelectTownId"] = manualSelectCityId
        }
        //获取到通过ip获取到的城市
        val ipCityId = SPUtil.getIpCityId(application)
        if(ipCityId != 0){
            extraMap["userIpTownId"] = ipCityId
            extraMap["userIpTownType"] = SPUtil.getIpCityType(application)
        }
        //获取真实定位的位置
        val locationCityId = SPUtil.getLocationCityId(application)
        if(locationCityId != 0){
            extraMap["actualTownId"] = locationCityId
        }
        //以上城市信息以 JSON 形式放入 extra 字段
        params["extra"] = JsonUtil.gsonString(extraMap) ?: ""
    }

    /**
     * This call goes through CommonService rather than IJobService and takes the job id as a Long.
     */
    fun startP2PSession(partJobId: Long, observer: QtsLifecycleObserver<BaseResponse<IMAccount>>) {
        addSubscription(
            commonService.getCompanyImInfoByPartJobId(partJobId).compose(DefaultTransformer(application)).subscribeWith(
                observer
            )
        )
    }

    /**
     * The params string is passed through to the service as is.
     */
    fun getModuleList(params: String, observer: QtsLifecycleObserver<BaseResponse<List<HomePageModleEntry>>>) {
        addSubscription(
            service.getModuleList(params).compose(DefaultTransformer(application))
                .subscribeWith(observer)
        )
    }
}
