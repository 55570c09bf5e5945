package app.offline.monitor.listener;

import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;

/**
 * Description: 对webview的一些方法进行监听，如webviewClient中
 */
public interface PageLoadListener{
    /**
     * 页面开始加载
     */
    void onPageStarted(WebView webView, String url);

    /**
     * 加载指定url
     *
     * @param url
     */
    void onLoadUrl(String url);

    /**
     * 页面加载结束
     * @param url
     * @param progress
     */
    void onPageLoadFinish(String url, int progress);


    /**
     * 链接打开失败回调
     * @param url
     * @param errMsg
     */
    void onLoadError(String url, String errMsg);

    /**
     * onReceivedError
     * @param request
     * @param error
     */
    void onLoadError(WebRequestInfoSource request, LoadError error);

    /**
     * onReceivedHttpError
     * @param request
     * @param responseInfo
     */
    void onLoadError(WebRequestInfoSource request, HttpResponseInfo responseInfo);

    /**
     * onRenderProcessGone
     * @param webView
     * @param detail
     */
    void onRenderProcessGone(WebView webView, RenderProcessGoneDetail detail);
}
