// Stand-in for the QPM service's beans.
package com.qtshe.mobile.qpm.bean

data class CommonBean(
    val appId: String, val deviceId: String, val sessionId: String, val loginId: String,
    val version: String, val versionCode: String, val townId: String, val channel: String,
    val tencentUuid: String, val reportGroupId: String
)

data class DeviceBean(
    val model: String, val brand: String, val os: String, val cpu: String,
    val sdkVersion: String, val netType: String
)

class PayloadBean {
    var eventType: String? = null
    var type: String? = null
    var traceId: String? = null
    var offlineBean: Any? = null
}
