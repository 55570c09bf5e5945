// Stand-in for the QPM performance-monitoring service: keeps its config and records each probe.
package com.qtshe.mobile.qpm

import android.content.Context
import app.qpm.config.QpmConfig
import com.qtshe.mobile.qpm.bean.DeviceBean
import com.qtshe.mobile.qpm.bean.PayloadBean

object QPM {
    var launchActivity: String? = null
    var config: QpmConfig? = null
    private val deviceProbe = Probe<DeviceBean>()
    private val offlineProbe = Probe<PayloadBean>()

    fun preInit(context: Context, launchActivity: String) {
        this.launchActivity = launchActivity
    }

    fun init(context: Context, config: QpmConfig) {
        this.config = config
    }

    @JvmStatic
    fun getDeviceProbe(): Probe<DeviceBean> = deviceProbe

    @JvmStatic
    fun getOfflineProbe(): Probe<PayloadBean> = offlineProbe

    @JvmStatic
    fun getQPMSessionId(): String = config?.commonBean?.sessionId ?: ""

    class Probe<T> {
        val records = mutableListOf<T>()

        fun probe(bean: T) {
            if (config?.enable != false) records.add(bean)
        }
    }
}
