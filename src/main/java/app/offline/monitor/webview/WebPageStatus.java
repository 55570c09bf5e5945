/*
 * Turns WebView page-load callbacks into ReportLog entries sent through LoadMonitorReporter,
 * tagged with the project, URL and trace id held in traceInfo. onLoadUrl opens a measurement
 * window for http URLs by recording loadStartTime and clearing the flags. Error callbacks then
 * report and call markError, and a progress of 100 reports success and calls markFinished, after
 * which every error and finish callback is skipped until the next onLoadUrl. Offline pages get
 * detailed failure reports and may start a background check of offline resources on a
 * file-not-found error. Other pages get a shorter report only while the load is still in progress.
 * Render-process loss and the file-not-found check are handled at most once per process through
 * static flags.
 */
package app.offline.monitor.webview;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.obdatix.offline.info.ReportLog;
import com.obdatix.offline.widget.EnhOfflineWebView;

import app.common.thread.ThreadUtils;
import app.offline.AppState;
import app.offline.model.DeviceInfo;
import app.offline.log.LogFacade;
import app.offline.monitor.LoadMonitorReporter;
import app.offline.monitor.listener.HttpResponseInfo;
import app.offline.monitor.listener.LoadError;
import app.offline.monitor.listener.PageLoadListener;
import app.offline.monitor.listener.WebRequestInfoSource;
import app.offline.util.ErrorStrings;
import app.offline.util.FileUtils;
import app.offline.util.MemoryUtils;
import app.offline.util.UrlUtil;

/**
 * WebView 页面异常数据上报
 */
public class WebPageStatus implements PageLoadListener {

    public final String logTag = "WebPageStatus";
    /**
     * Set by onLoadUrl; while it is still zero, shouldSkipReport drops every error and finish
     * callback, and durations are measured from it.
     */
    public long loadStartTime;
    /**
     * Set by markError and cleared by onLoadUrl or markFinished; the LoadError overload and
     * isLoadInProgress read it so a load's later errors are dropped.
     */
    public boolean loadErrored;
    /**
     * Set only by markFinished and cleared only by onLoadUrl; while true, shouldSkipReport drops
     * all error and finish callbacks.
     */
    public boolean pageCompleted;
    /**
     * Cleared by markError as well as onLoadUrl, so only a finish (not an error) leaves it true.
     */
    public boolean pageFinished;
    /**
     * Supplied through setWebViewTraceInfo and may be null: onPageStarted then does nothing, and
     * isOfflinePage returns false.
     */
    public DeviceInfo traceInfo;

    /**
     * Static, so one render-process-gone report is sent per process across all instances; nothing
     * in this class resets it.
     */
    public static boolean renderProcessGoneReported = false;
    /**
     * Static like the flag above; set once a file-not-found description has started the offline
     * resource check.
     */
    public static boolean fileNotFoundReported = false;

    /**
     * Per instance: the first onPageStarted measures from traceInfo.timestamp, and each later one
     * is reported as a recall.
     */
    public boolean pageStartedOnce;

    /**
     * Runs on the IO executor from handleFileNotFound; any exception from the resource check is
     * only logged at debug level.
     */
    public void checkOfflineResources() {
        try {
            FileUtils.checkAllOffResExist();
        } catch (Exception e) {
            LogFacade.logDebug(logTag, e.getMessage());
        }
    }

    @Override
    public void onLoadError(@Nullable WebRequestInfoSource request, @Nullable LoadError loadError) {
        // Ignores the event before any load has started, after the page has completed, or when
        // either argument is null.
        if (shouldSkipReport() || request == null || loadError == null) {
            return;
        }
        // Only the first resource error of a load is reported here; markError sets the flag and
        // onLoadUrl clears it.
        if (loadErrored) {
            return;
        }

        int errorCode = loadError.getErrorCode();
        String description = loadError.getDescription();
        Uri requestUrl = request.getUrl();
        if (requestUrl == null) {
            return;
        }
        String errorLog = "code: " + errorCode + ", desc: " + description + " uri:" + requestUrl;
        // The offline branch dereferences traceInfo freely because isOfflinePage has already
        // checked it for null.
        if (isOfflinePage()) {
            LoadMonitorReporter.reportLoadError(new ReportLog("H5LoadFailure")
                    .appendProjectName(traceInfo.projectName)
                    .appendDuration(System.currentTimeMillis() - loadStartTime)
                    .appendUrl(traceInfo.url)
                    .appendPath(traceInfo.loadedUrl)
                    .appendCode(errorCode)
                    .appendMsg(description)
                    .appendLevel(0)
                    .traceId(traceInfo.uuid));
            // May start the one-time offline resource check if the description names a missing
            // file.
            handleFileNotFound(description);
        } else {
            reportSimpleLoadError(errorLog, String.valueOf(errorCode));
        }
        // Marked in both branches, so the loadErrored check above drops later errors of the same
        // load.
        markError();
    }

    @Override
    public void onLoadUrl(@Nullable String originUrl) {
        if (isReportDisabled()) {
            return;
        }

        // Non-http URLs leave the current timing and flags unchanged; a null URL is treated as
        // empty and is ignored too.
        if (!isHttpUrl(originUrl == null ? "" : originUrl)) {
            return;
        }

        // Reopens the window: a fresh start time and cleared flags let the next error or finish be
        // reported again.
        loadStartTime = System.currentTimeMillis();
        loadErrored = false;
        pageFinished = false;
        pageCompleted = false;
    }

    @Override
    public void onPageLoadFinish(@Nullable String url, int newProgress) {
        if (shouldSkipReport()) {
            return;
        }

        // Only full progress counts as finished; intermediate values neither report nor change
        // state.
        if (newProgress != 100) {
            return;
        }
        // traceInfo is read without a null check here; any exception while building or sending the
        // report is printed, and markFinished still runs below.
        try {
            ReportLog reportLog = new ReportLog("H5LoadSucess");
            reportLog.appendProjectName(traceInfo.projectName).appendDuration(System.currentTimeMillis() - loadStartTime).appendUrl(traceInfo.url)
                    .appendLevel(2).traceId(traceInfo.uuid);
            if (isOfflinePage()) {
                reportLog.appendPath(url);
            }
            LoadMonitorReporter.reportLoadFinish(reportLog);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closes the window, so shouldSkipReport drops every later callback until onLoadUrl runs
        // again.
        markFinished();
    }

    @Override
    public void onPageStarted(WebView webView, String url) {
        if (traceInfo == null) {
            return;
        }
        // A repeated start refreshes traceInfo.timestamp, measures from loadStartTime, and also
        // records the app-background and page-paused state.
        if (pageStartedOnce) {
            traceInfo.timestamp = System.currentTimeMillis();
            ReportLog reportLog = new ReportLog("PageStart")
                    .appendProjectName(traceInfo.projectName)
                    .appendUrl(traceInfo.url)
                    .appendLevel(2)
                    .append("isAppBackground", AppState.isAppBackground())
                    .traceId(traceInfo.uuid)
                    .append("versionName", traceInfo.versionName)
                    .appendMsg("onPageStarted recall")
                    .appendDuration(System.currentTimeMillis() - loadStartTime);
            if (isOfflinePage()) {
                reportLog.appendPath(url);
            }
            if (webView instanceof EnhOfflineWebView) {
                reportLog.append("isPageHidden", ((EnhOfflineWebView) webView).isPagePause());
            }
            LoadMonitorReporter.reportLog(logTag, reportLog);
        } else {
            // First start: its duration is measured from whatever traceInfo.timestamp held before
            // this call.
            pageStartedOnce = true;
            ReportLog reportLog = new ReportLog("PageStart")
                    .appendProjectName(traceInfo.projectName)
                    .appendUrl(traceInfo.url)
                    .appendLevel(2)
                    .append("versionName", traceInfo.versionName)
                    .traceId(traceInfo.uuid)
                    .appendDuration(System.currentTimeMillis() - traceInfo.timestamp);
            if (isOfflinePage()) {
                reportLog.appendPath(url);
            }
            LoadMonitorReporter.reportLog(logTag, reportLog);
        }
    }

    @Override
    public void onRenderProcessGone(WebView webView, RenderProcessGoneDetail detail) {
        // The flag is set before the report is built, so a failure while building still prevents a
        // second report; all exceptions are swallowed.
        try {
            if (renderProcessGoneReported) {
                return;
            }
            renderProcessGoneReported = true;
            ReportLog reportLog = new ReportLog("RenderProcessGone");
            // A missing traceInfo gives an empty trace id rather than skipping the report.
            reportLog.appendDuration(System.currentTimeMillis() - loadStartTime)
                    .appendUrl(webView.getUrl())
                    .append("isAppBackground", AppState.isAppBackground())
                    .append("memoryInfo", MemoryUtils.getMemoryInfo(webView.getContext()))
                    .appendLevel(0)
                    .traceId(traceInfo == null ? "" : traceInfo.uuid);
            // RenderProcessGoneDetail, with didCrash and rendererPriorityAtExit, exists only from
            // API level 26 (Android O).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                reportLog.appendMsg(String.valueOf(detail.didCrash()) + detail.rendererPriorityAtExit());
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                reportLog.appendMsg("didCrash:" + detail.didCrash() + "  rendererPriorityAtExit:" + detail.rendererPriorityAtExit());
            }
            if (webView instanceof EnhOfflineWebView) {
                reportLog.append("isPageHidden", ((EnhOfflineWebView) webView).isPagePause());
            }
            LoadMonitorReporter.reportLoadError(reportLog);
        } catch (Exception ignore) {
        }

    }

    /**
     * The flag is set only when a matching description arrives, so unrelated errors do not use up
     * the single check.
     */
    private void handleFileNotFound(String description) {
        if (fileNotFoundReported) {
            return;
        }

        if (description == null || !description.contains("ERR_FILE_NOT_FOUND")) {
            return;
        }

        fileNotFoundReported = true;
        // The resource scan runs on the IO executor, off the thread that delivered the error.
        ThreadUtils.executor.io(this::checkOfflineResources);
    }

    private void reportSimpleLoadError(String log, String code) {
        // Drops the report once an error or a finish has been marked for the current load.
        if (!isLoadInProgress()) {
            return;
        }
        ReportLog reportLog = new ReportLog("H5LoadFailure");
        // Unlike the offline reports, this one tolerates a null traceInfo by sending a null URL
        // and an empty trace id.
        reportLog.appendDuration(System.currentTimeMillis() - loadStartTime)
                .appendUrl(traceInfo == null ? null : traceInfo.url)
                .appendMsg(log)
                .appendCode(code)
                .appendLevel(0)
                .traceId(traceInfo == null ? "" : traceInfo.uuid);
        LoadMonitorReporter.reportLoadError(reportLog);
    }

    public void setWebViewTraceInfo(DeviceInfo traceInfo) {
        this.traceInfo = traceInfo;
    }

    private boolean shouldSkipReport() {
        return isReportDisabled() || loadStartTime == 0 || pageCompleted;
    }

    /**
     * Any string starting with "http" passes, which includes https URLs.
     */
    private boolean isHttpUrl(String url) {
        return url.startsWith("http") || url.startsWith("https");
    }

    private boolean isLoadInProgress() {
        return !loadErrored && !pageFinished;
    }

    private boolean isOfflinePage() {
        return traceInfo != null && traceInfo.isOffline;
    }

    private boolean isReportDisabled() {
        return false;
    }

    /**
     * This overload does not check loadErrored, so each HTTP error of an offline page is reported.
     * On other pages, reportSimpleLoadError still stops after the first one.
     */
    @Override
    public void onLoadError(@Nullable WebRequestInfoSource request, @Nullable HttpResponseInfo httpError) {
        if (shouldSkipReport() || request == null || httpError == null) {
            return;
        }

        Uri url = request.getUrl();
        if (url == null) {
            return;
        }
        String errorLog = "code = " + httpError.getStatusCode() + ", desc = " + httpError.getReasonPhrase();
        if (isOfflinePage()) {
            ReportLog reportLog = new ReportLog("H5LoadFailure");
            // The path is the failing request's URL, not traceInfo.loadedUrl as in the
            // resource-error overload.
            reportLog.appendPath(url.toString())
                    .appendProjectName(traceInfo.projectName)
                    .appendDuration(System.currentTimeMillis() - loadStartTime).appendUrl(traceInfo.url)
                    .appendCode(httpError.getStatusCode()).appendMsg(httpError.getReasonPhrase()).appendLevel(0)
                    .traceId(traceInfo.uuid);
            LoadMonitorReporter.reportLoadError(reportLog);
            // The reason phrase is scanned for the same file-not-found marker as a resource error
            // description.
            handleFileNotFound(httpError.getReasonPhrase());
        } else {
            reportSimpleLoadError(errorLog, String.valueOf(httpError.getStatusCode()));
        }
        markError();
    }

    @Override
    public void onLoadError(@Nullable String uri, @Nullable String description) {
        if (shouldSkipReport() || TextUtils.isEmpty(uri) || TextUtils.isEmpty(description)) {
            return;
        }

        try {
            // The URI is trimmed before parsing, and offline reports take the project name from
            // UrlUtil.getUrlOffKey instead of traceInfo.
            Uri url = Uri.parse(uri.trim());
            if (url == null) {
                return;
            }
            String offKey = UrlUtil.getUrlOffKey(url);
            if (isOfflinePage()) {
                ReportLog reportLog = new ReportLog("H5LoadFailure");
                reportLog.appendPath(uri).appendProjectName(offKey).appendDuration(System.currentTimeMillis() - loadStartTime)
                        .appendUrl(traceInfo.url)
                        .appendMsg(description).appendLevel(0)
                        .traceId(traceInfo.uuid);
                LoadMonitorReporter.reportLoadError(reportLog);
                handleFileNotFound(description);
            } else {
                // This path has no numeric code, so "-1" is sent.
                reportSimpleLoadError(description, "-1");
            }
        } catch (Exception e) {
            // A failure while parsing or reporting is logged, and the load is still marked as
            // errored below.
            LogFacade.logError(logTag, ErrorStrings.getErrorString(e));
        }
        markError();
    }

    /**
     * Leaves pageCompleted untouched, so errors do not close the window the way markFinished does.
     */
    private void markError() {
        loadErrored = true;
        pageFinished = false;
    }

    private void markFinished() {
        loadErrored = false;
        pageCompleted = true;
        pageFinished = true;
    }
}
