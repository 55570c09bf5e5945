/*
 * Gives WebViews a shared set of settings plus a user-agent suffix, and hands out instances taken
 * from a pool when one is available or newly built otherwise. createWebView always passes the
 * instance through defWebViewSetting, which calls appendUA, and appendUA saves the agent as it was
 * before the suffix in originalUserAgent.
 */
package app.web.config

import android.content.Context
import android.os.Build
import android.webkit.WebSettings
import android.webkit.WebView
import app.webview.pool.WebViewPool
import com.obdatix.offline.widget.EnhOfflineWebView
import app.common.base.AppConfig
import app.main.common.util.config.AlipayConfig

class WebViewHelper {

    companion object {

        @JvmField
        var originalUserAgent = ""

        /**
         * Built once when the companion is first used, from the configured prefix, the app version
         * name and the literal tag.
         */
        val mjbUserAgentTag = AlipayConfig.userAgentPrefix + AppConfig.appVerName +
                "-isMJBContainer"

        fun getUserAgentStr(): String {
            return mjbUserAgentTag
        }

        //给UserAgent追加信息
        @JvmStatic
        fun appendUA(webSettings: WebSettings) {
            // Each call appends again, so configuring the same settings twice adds the tag twice
            // and leaves originalUserAgent holding the once-tagged string.
            val userAgent = webSettings.userAgentString
            webSettings.userAgentString = userAgent + getUserAgentStr()
            originalUserAgent = userAgent
        }

        @JvmStatic
        fun createWebView(context: Context): EnhOfflineWebView {
            // Pooled and new instances both go through the same configuration below.
            var webView = WebViewPool.getWebView(context)
            if (webView == null) {
                webView = EnhOfflineWebView(context)
            }
            defWebViewSetting(webView, context)
            return webView
        }

        /**
         * 统一化webview配置
         * @param webView
         */
        @JvmStatic
        fun defWebViewSetting(webView: WebView, context: Context) {
            val webSettings = webView.settings
            // mixedContentMode exists only from API 21, so older devices keep the platform
            // default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            webSettings.javaScriptEnabled = true
            webSettings.domStorageEnabled = true
            webSettings.builtInZoomControls = true
            webSettings.loadWithOverviewMode = true
            webSettings.setGeolocationEnabled(true)
            webSettings.databaseEnabled = true
            appendUA(webSettings)
            webSettings.javaScriptCanOpenWindowsAutomatically = true

            // LOAD_DEFAULT lets the WebView use its cache according to normal HTTP cache headers.
            webSettings.cacheMode = WebSettings.LOAD_DEFAULT
            webSettings.textSize = WebSettings.TextSize.NORMAL
            webSettings.allowFileAccess = true
        }
    }
}
