/*
 * Answers the page's "getInitInfo" bridge call by collecting app, device, user, token, location,
 * city and tracing values into one map. The map is wrapped as data in a response whose code is
 * always 0 and whose msg is always empty, serialized with GsonString, and passed to the callback.
 * The incoming data string is not read. Many values can be null and are stored as null entries
 * rather than skipped.
 */
package app.web.jsapi

import android.app.Activity
import com.obdatix.common.http.ExtraCommonParamEntity
import com.obdatix.common.util.DBUtil
import com.obdatix.common.util.SPUtil
import com.obdatix.offline.widget.EnhOfflineWebView
import com.qtshe.mobile.qpm.QPM
import com.qtshe.qtracker.entity.EventEntity
import app.offline.model.DeviceInfo
import app.main.cache.store.disk.DiskStore
import app.common.base.AppConfig
import app.common.base.util.ChannelConfig
import app.main.common.util.DensityUtil
import app.common.base.util.DeviceInfoUtil
import app.main.common.util.ParseUtil
import app.main.common.util.StatusBarUtil
import jsbridge.core.model.JsHandler
import jsbridge.annotation.JsBridgeMethod
import app.kit.trace.TraceHelper
import app.tracker.trace.click.ClickTraceHelper
import app.lib.jsbridge.callback.JsCallback

@JsBridgeMethod(name = "getInitInfo")
class InitInfoHandler : JsHandler() {
    /**
     * When cb is null every value is still gathered and then discarded.
     */
    override fun onCall(data: String?, cb: JsCallback?) {
        val map = HashMap<String, Any?>()
        map["appKey"] = AppConfig.appKey
        map["version"] = AppConfig.appVerName
        map["versionCode"] = AppConfig.appVerCode
        map["deviceId"] = DeviceInfoUtil.getPrePrivacyAgreeDeviceId(context)
        map["userId"] = DBUtil.getUserId(context)
        map["isNewVersion"] = true

        // 登录token
        val diskJwtToken = DiskStore.getDisk("jwtToken")
        val jwtToken = DBUtil.getJwt(context)
        // The disk store wins over DBUtil. For example, disk "abc" and DBUtil "xyz" give "abc". If
        // both are null or empty, the jwtToken key is left out of the map entirely, and the same
        // holds for token below.
        if (!diskJwtToken.isNullOrEmpty()) {
            map["jwtToken"] = diskJwtToken
        } else if (!jwtToken.isNullOrEmpty()) {
            map["jwtToken"] = jwtToken
        }
        val diskToken = DiskStore.getDisk("token")
        val token = DBUtil.getToken(context)
        if (!diskToken.isNullOrEmpty()) {
            map["token"] = diskToken
        } else if (!token.isNullOrEmpty()) {
            map["token"] = token
        }

        map["brand"] = DBUtil.getSystemBrand()
        map["product"] = DBUtil.getSystemProduct()
        map["oaid"] = DeviceInfoUtil.getDeviceOaid(context)
        // The status bar height is read in pixels and converted to dp before it is sent.
        map["statusBarHeight"] = DensityUtil.px2dp(context, StatusBarUtil.getStatusBarHeight(context))
        // A trackPort that cannot be parsed is sent as 0.
        map["trackPort"] = ParseUtil.parseInt(AppConfig.trackPort, 0)
        map["referId"] = TraceHelper.getCurrentPageReferId()
        map["contentId"] = EventEntity.OVERALL_CONTENTID
        map["referNode"] =  TraceHelper.getPageTraceManager().getTopRefNode()
        map["channel"] =  ChannelConfig.channel
        map["commonInfo"] =  ExtraCommonParamEntity.getCommonInfoParams()
        // The last click trace is fetched again for each field, and when there is none all five
        // fields are null.
        map["remark"] = ClickTraceHelper.getLastClickTrace()?.remark
        map["pageArgs"] = ClickTraceHelper.getLastClickTrace()?.page_args
        map["algorithmStrategyId"] = ClickTraceHelper.getLastClickTrace()?.algorithmStrategyId
        map["ptpModParam"] = ClickTraceHelper.getLastClickTrace()?.ptpModParam
        map["distinctFields"] = ClickTraceHelper.getLastClickTrace()?.distinctFields
        map["ptpSessionId"] = TraceHelper.getInstance().getSessionId(context)
        map["reportSessionId"] = QPM.getQPMSessionId()
        // The copy into a local val lets the type check smart-cast. traceId and startTimestamp are
        // added only for an EnhOfflineWebView that has trace info.
        val webView = webView
        if (webView is EnhOfflineWebView) {
            val traceInfo: DeviceInfo? = webView.getWebTraceInfo()
            if (traceInfo != null) {
                map["traceId"] = traceInfo.uuid
                map["startTimestamp"] = traceInfo.timestamp
            }
        }
        map["townId"] = DBUtil.getCityId(context)
        map["townName"] = DBUtil.getCityName(context)
        map["ptpTownId"] = SPUtil.getLocationCityId(context)
        map["ipTownId"] = SPUtil.getIpCityId(context)
        map["userIpTownType"] = SPUtil.getIpCityType(context)
        map["apiBaseDomain"] = AppConfig.apiBaseDomain
        // The cast requires the handler's context to be an Activity; any other context throws a
        // ClassCastException here.
        map["scheme"] = (context as Activity).packageName + ".intent"
        // The key is added only for a positive id, so zero or negative values leave it absent.
        if (DBUtil.getManualSelectCityId(context) > 0) {
            map["userManuallySelectTownId"] = DBUtil.getManualSelectCityId(context)
        }

        // 大数据扩充参数
        map["bigdataExtraInfo"] = EventEntity.COMMON_DISTINCT_FIELDS.get("bigdataExtraInfo")?:""

        // 大数据经纬度
        map["latitude"] = SPUtil.getLatitude(context)
        map["longitude"] = SPUtil.getLongitude(context)
        map["wechat_appid"] = AppConfig.wechatAppid

        val response = HashMap<String, Any?>()
        // No branch produces an error response; the result is always reported as success.
        response["code"] = 0
        response["msg"] = ""
        response["data"] = map
        if (cb != null) {
            cb.onCallBack(GsonString(response))
        }
    }
}
