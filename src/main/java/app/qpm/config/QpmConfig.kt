/*
 * Holds the switches and values that configure QPM monitoring: a master switch, per-feature flags
 * for app launch, page launch, FPS and HTTP tracking, crash capture, report strategy and limit,
 * FPS threshold, sampling percent and the shared identity fields. The constructor is private, so
 * outside code gets instances only through the nested Builder. Each Builder setter stores one
 * value and returns the same Builder so calls can be chained, and builder() copies the values held
 * at that moment into a new QpmConfig. Identity strings such as appId and deviceId, together with
 * reportGroupId as its decimal string, are packed into a new CommonBean during that copy. Every
 * property of the result is a var, so a built config can still be changed directly.
 */
package app.qpm.config

import com.qtshe.mobile.qpm.bean.CommonBean

/**
 * 创建 QPM 配置类
 *
 *property [enable] 是否启动 QPM
 *property [crash] 是否捕获 carsh
 *property [maxCount] 单位时间上报最大条数
 *property [strategy] 定制每一条日志发送策略, 0 表示不发送, 1 表示发送
 *property [fpsThreshold] FPS阈值 默认 6 帧
 *property [commonBean] 公共上传信息类
 *property [ignoreFragment] 忽略 Fragment
 *property [ignoreActivity] 忽略 Activity
 */
class QpmConfig private constructor(
    var enable: Boolean,
    var crash: Boolean,
    var maxCount: Long,
    var strategy: Int,
    var fpsThreshold: Long,
    var commonBean: CommonBean,
    var ignoreFragment: String?,
    var ignoreActivity: String?,
    var enableAppLaunch: Boolean,
    var enablePageLaunch: Boolean,
    var enableFPS: Boolean,
    var enableHTTP: Boolean,
    var isDebug: Boolean,
    var percent: Int
) {

    /**
     * The Builder sits inside the companion object, so it can call the private QpmConfig
     * constructor.
     */
    companion object {

        /**
         * 创建 QPM 配置 Builder 类
         */
        class Builder {
            /**
             * Defaults to false and reaches the built config as isDebug.
             */
            private var debug: Boolean = false

            //是否启动 QPM
            private var enable = true

            //applaunch 使能
            private var enableAppLaunch = true

            //pagelaunch 使能
            private var enablePageLaunch = true

            //fps 使能
            private var enableFPS = true

            //http 使能
            private var enableHTTP = true

            /**
             * Crash capture is off unless setCrash(true) is called before builder().
             */
            private var crash: Boolean = false
            /**
             * Starts at 0; setStrategy stores any Int with no check that it is 0 or 1.
             */
            private var strategy: Int = 0

            /**
             * 单位时间上报最大条数
             */
            private var maxCount: Long = 100

            /**
             * FPS阈值 默认 6 帧
             */
            private var fpsThreshold: Long = 6

            /**
             * These identity fields start empty and are read only when builder() runs, so setter
             * calls made after builder() do not change a config that was already built.
             */
            private var appId: String = ""
            private var deviceId: String = ""
            private var sessionId: String = ""
            private var loginId: String = ""
            private var version: String = ""
            private var versionCode: String = ""
            private var townId: String = ""
            private var lat: String = ""
            private var lon: String = ""
            private var channel: String = ""
            private var tencentUuid: String = ""

            /**
             * 上报分组 id
             */
            private var reportGroupId = 0

            /**
             * 忽略 Fragment
             */
            private var ignoreFragment: String? = null

            /**
             * 忽略 Activity
             */
            private var ignoreActivity: String? = null

            /**
             * 采样率
             */
            private var percent: Int = 30

            /**
             * 创建 QpmConfig
             */
            fun builder() = QpmConfig(
                enable,
                crash,
                maxCount,
                strategy,
                fpsThreshold,
                CommonBean(
                    appId, deviceId, sessionId, loginId, version, versionCode,
                    townId, channel, tencentUuid,
                    reportGroupId.toString()
                ),
                ignoreFragment,
                ignoreActivity,
                enableAppLaunch,
                enablePageLaunch,
                enableFPS,
                enableHTTP,
                debug,
                percent
            )

            /**
             * Despite the is prefix this is a setter: the flag is stored and later passed to
             * QpmConfig.isDebug, and the Builder is returned for chaining.
             */
            fun isDebug(debug: Boolean): Builder {
                this.debug = debug
                return this
            }

            /**
             * 是否使能QPM
             * @param enable
             */
            fun setEnable(enable: Boolean): Builder {
                // Stored as-is; the per-feature flags are kept separately and are not cleared when
                // this is false, so any combined check has to read both.
                this.enable = enable
                return this
            }

            /**
             * App Launch 使能
             * @param enableAppLaunch
             */
            fun setEnableAppLaunch(enableAppLaunch: Boolean): Builder {
                // Independent of enable; builder() copies it unchanged into enableAppLaunch.
                this.enableAppLaunch = enableAppLaunch
                return this
            }

            /**
             * Page Launch 使能
             * @param enablePageLaunch
             */
            fun setEnablePageLaunch(enablePageLaunch: Boolean): Builder {
                // Copied unchanged into enablePageLaunch; the default is true.
                this.enablePageLaunch = enablePageLaunch
                return this
            }

            /**
             * FPS 使能
             * @param enableFPS
             */
            fun setEnableFPS(enableFPS: Boolean): Builder {
                // Copied unchanged into enableFPS; the default is true.
                this.enableFPS = enableFPS
                return this
            }

            /**
             * HTTP 使能
             * @param enableHTTP
             */
            fun setEnableHTTP(enableHTTP: Boolean): Builder {
                // Copied unchanged into enableHTTP; the default is true.
                this.enableHTTP = enableHTTP
                return this
            }

            /**
             * 是否捕获 crash
             * @param crash
             */
            fun setCrash(crash: Boolean): Builder {
                // Overwrites the false default; the last call before builder() wins.
                this.crash = crash
                return this
            }

            /**
             * 配置上报策略(1发送该日志，0不发送该日志)
             * @param strategy
             */
            fun setStrategy(strategy: Int): Builder {
                // No range check, so values other than 0 and 1 pass straight through to
                // QpmConfig.strategy.
                this.strategy = strategy
                return this
            }

            /**
             * 设置上报分组 id
             * @param reportGroupId
             */
            fun setReportGroupId(reportGroupId: Int): Builder {
                // Kept as an Int here; builder() turns it into a String with toString() for
                // CommonBean, e.g. 12 becomes "12" and the default 0 becomes "0".
                this.reportGroupId = reportGroupId
                return this
            }

            /**
             * 单位时间上报最大条数
             * @param maxCount
             */
            @Deprecated("放开限制")
            fun setMaxCount(maxCount: Long): Builder {
                // Still stored and passed on despite the deprecation; callers that never call it
                // get the default of 100.
                this.maxCount = maxCount
                return this
            }

            /**
             * 设置 FPS过低阈值上报
             * @param fpsThreshold
             */
            fun setFpsThreshold(fpsThreshold: Long): Builder {
                // The Long is copied as-is with no lower bound; the default of 6 applies if this
                // is never called.
                this.fpsThreshold = fpsThreshold
                return this
            }

            /**
             * 应用id
             */
            fun setAppId(appId: String): Builder {
                // Stored until builder() passes it to CommonBean as the first identity value.
                this.appId = appId
                return this
            }

            /**
             * 设备id
             */
            fun setDeviceId(deviceId: String): Builder {
                this.deviceId = deviceId
                return this
            }

            /**
             * session id
             * @param sessionId
             */
            fun setSessionId(sessionId: String): Builder {
                this.sessionId = sessionId
                return this
            }

            /**
             * 登录id
             * @param userId
             */
            fun setLoginId(userId: String): Builder {
                // The userId argument is stored in the loginId field, which is what CommonBean
                // receives.
                this.loginId = userId
                return this
            }

            /**
             * App version
             * @param appVersion
             */
            fun setVersion(appVersion: String): Builder {
                // The appVersion argument is stored in the version field that CommonBean receives.
                this.version = appVersion
                return this
            }

            /**
             * App versionCode
             * @param versionCode
             */
            fun setVersionCode(versionCode: String): Builder {
                // Kept as a String, so no numeric check is made on the version code.
                this.versionCode = versionCode
                return this
            }

            /**
             * townId
             * @param townId
             */
            fun setTownId(townId: String): Builder {
                this.townId = townId
                return this
            }

            /**
             * lat
             * @param lat
             */
            fun setLat(lat: String): Builder {
                this.lat = lat
                return this
            }

            /**
             * lon
             * @param lon
             */
            fun setLon(lon: String): Builder {
                this.lon = lon
                return this
            }

            /**
             * channel
             * @param channel
             */
            fun setChannel(channel: String): Builder {
                this.channel = channel
                return this
            }

            /**
             * tencentUuid
             * @param tencentUuid
             */
            fun setTencentUuid(tencentUuid: String): Builder {
                this.tencentUuid = tencentUuid
                return this
            }

            /**
             * 忽略 Fragment 名称
             * @param ignoreFragment
             */
            fun setIgnoreFragment(ignoreFragment: String?): Builder {
                // null is accepted and is also the default; the value passes untouched to
                // QpmConfig.ignoreFragment.
                this.ignoreFragment = ignoreFragment
                return this
            }

            /**
             * 忽略 Activity 名称
             * @param ignoreActivity
             */
            fun setIgnoreActivity(ignoreActivity: String?): Builder {
                // null is accepted and is also the default; the value passes untouched to
                // QpmConfig.ignoreActivity.
                this.ignoreActivity = ignoreActivity
                return this
            }

            /**
             * 采样率
             * @param percent
             */
            fun setPercent(percent: Int): Builder {
                // The default is 30, and any Int, including negative values or values above 100,
                // is stored without a check.
                this.percent = percent
                return this
            }
        }
    }
}
