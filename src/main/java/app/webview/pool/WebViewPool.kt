/*
 * Keeps a last-in-first-out stack of pre-built EnhOfflineWebView instances, each held through a
 * SoftReference so the runtime can clear it under memory pressure. init() fills the stack, and
 * getWebView() pops one entry or builds a new view when the stack is empty or the reference was
 * cleared. Either way, the view's MutableContextWrapper is pointed at the caller's context.
 * recycle() destroys the view and does not push it back.
 */
package app.webview.pool

import android.content.Context
import android.content.MutableContextWrapper
import app.offline.log.LogFacade
import com.obdatix.offline.widget.EnhOfflineWebView
import java.lang.ref.SoftReference
import java.util.Stack

object WebViewPool{
    private const val TAG = "WebViewPool"

    private val pool = Stack<SoftReference<EnhOfflineWebView>>()

    /**
     * Used only as the default count for init(); the default is read at call time, so
     * setMaxPoolSize affects only init calls made afterward.
     */
    private var maxPoolSize = 1

    fun getWebView(context: Context): EnhOfflineWebView? {
        var view: EnhOfflineWebView? = null
        if(!pool.isEmpty()){
            view = pool.pop().get()
            if(view == null){
                LogFacade.d(TAG,"webView pool is recycled")
            } else {
                LogFacade.d(TAG,"getWebView from pool")
            }
        }
        try {
            if(view == null) {
                // The new view is wrapped in MutableContextWrapper because the next statement
                // casts its context to that type to swap in the caller's context.
                view = EnhOfflineWebView(MutableContextWrapper(context))
            }
            (view.context as MutableContextWrapper).baseContext = context
        } catch (e: Exception) {
            LogFacade.e(TAG, e)
        }
        return view
    }

    fun init(context: Context, count: Int = maxPoolSize) {
        for(i in 0 until count) {
            try {
                val reference = SoftReference<EnhOfflineWebView>(EnhOfflineWebView(MutableContextWrapper(context)))
                pool.push(reference)
            } catch (e: Exception) {
                LogFacade.e(TAG, e)
                break
            }
        }
    }

    fun recycle(webView: EnhOfflineWebView) {
        webView.destroy()
    }

    fun setMaxPoolSize(maxPoolSize: Int) {
        this.maxPoolSize = maxPoolSize
    }
}
