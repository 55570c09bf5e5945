/*
 * Draws the web view into a bitmap and compares sampled pixels with the top-left one; any pixel
 * that differs means the page is not blank. stop makes later runs do nothing, and each run that
 * goes ahead clears the shared first-check flag.
 */
package com.obdatix.offline.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import app.offline.webview.OfflineWebViewProxy
import com.obdatix.offline.widget.EnhOfflineWebView

/**
 * Draws the web view and calls back whether every pixel has one colour (a blank page), and
 * whether the view was already destroyed.
 */
class BlankMonitorRunnable(
    private val webView: EnhOfflineWebView,
    private val proxy: OfflineWebViewProxy,
    private val callback: (Boolean, Boolean) -> Unit?
) : Runnable {
    @Volatile
    private var stopped = false

    override fun run() {
        if (stopped) return
        isFirstBlankCheck = false
        // A destroyed or zero-sized view can't be drawn, because createBitmap rejects a zero size,
        // so it is reported as not blank, and the second argument tells a destroyed view apart
        // from a zero-sized one.
        if (webView.destroyed || webView.width <= 0 || webView.height <= 0) {
            callback(false, webView.destroyed)
            return
        }
        val bitmap = Bitmap.createBitmap(webView.width, webView.height, Bitmap.Config.ARGB_8888)
        webView.draw(Canvas(bitmap))
        val first = bitmap.getPixel(0, 0)
        var blank = true
        // Samples every fourth column and row: a 100x40 view checks 25 × 10 = 250 pixels and stops
        // at the first one that differs.
        loop@ for (x in 0 until bitmap.width step 4) {
            for (y in 0 until bitmap.height step 4) {
                if (bitmap.getPixel(x, y) != first) {
                    blank = false
                    break@loop
                }
            }
        }
        // Frees the bitmap's pixels before the callback, since each run makes a full-size bitmap.
        bitmap.recycle()
        callback(blank, false)
    }

    fun stop() {
        stopped = true
    }

    companion object {
        @JvmStatic
        var isFirstBlankCheck = true
    }
}
