/*
 * Applies one fixed set of WebSettings to a given WebView: JavaScript, DOM storage, database and
 * geolocation enabled, zoom controls, overview mode, file access, default caching and normal text
 * size.
 */
package app.webview.settings

import android.content.Context
import android.os.Build
import android.webkit.WebSettings
import android.webkit.WebView

class WebViewSettings {
    companion object {
        @JvmStatic
        fun defWebViewSetting(webView: WebView, context: Context, userAgentStr: String) {
            val webSettings: WebSettings = webView.settings
            // 支持javascript
            webSettings.javaScriptEnabled = true
            webSettings.domStorageEnabled = true
            // 设置可以被显示的放大按钮
            webSettings.builtInZoomControls = true
            // 自适应屏幕
            webSettings.loadWithOverviewMode = true
            webSettings.setGeolocationEnabled(true)
            webSettings.databaseEnabled = true

            // The geolocation database path prefers filesDir's path and falls back to cacheDir's
            // absolute path; it stays unset when both are null or reading them throws.
            var dir: String? = null
            try {
                val filesDir = context.filesDir
                if(filesDir != null) {
                    dir = filesDir.path
                } else {
                    val cacheDir = context.cacheDir
                    if(cacheDir != null) {
                        dir = cacheDir.absolutePath
                    }
                }

                if(dir != null) {
                    webSettings.setGeolocationDatabasePath(dir)
                }
            } catch (e: Exception) {
                // 获取目录失败时不设置定位数据库路径
            }

            val userAgentString: String = webSettings.userAgentString
            // Appends instead of replacing, so the platform's default string is kept and
            // userAgentStr is joined with no separator, e.g. "X" plus " Foo" gives "X Foo";
            // calling this twice on the same WebView appends the suffix twice.
            webSettings.userAgentString = userAgentString + userAgentStr

            webSettings.javaScriptCanOpenWindowsAutomatically = true

            //LOAD_DEFAULT: 根据cache-control决定是否从网络上取数据。
            webSettings.cacheMode = WebSettings.LOAD_DEFAULT
            webSettings.textSize = WebSettings.TextSize.NORMAL
            webSettings.allowFileAccess = true

            // mixedContentMode exists only from API 21, so the guard avoids the call on older
            // devices; compatibility mode lets some HTTP content load inside HTTPS pages.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
        }
    }
}
