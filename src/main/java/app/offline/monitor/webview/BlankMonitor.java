/*
 * Schedules delayed blank-screen checks on an EnhOfflineWebView and records their outcome.
 * startBlankMonitor proceeds only when checks are enabled, the page has finished loading, no check
 * is pending, no blank screen was found before, and switchState allows the current offline or
 * online mode. It then posts one reused BlankMonitorRunnable with a mode-dependent delay. The
 * runnable's callback posts a BlankCheckTask to the view to notify its listener, sets
 * blankDetected on a blank result and clears checking. stopBlankMonitor stops and unposts that
 * runnable.
 */
package app.offline.monitor.webview;

import androidx.annotation.NonNull;

import com.obdatix.offline.utils.BlankMonitorRunnable;
import com.obdatix.offline.widget.EnhOfflineWebView;

import app.offline.log.H5Logger;
import app.offline.log.LogFacade;
import app.offline.monitor.listener.BlankMonitorControl;
import app.offline.webview.OfflineWebViewProxy;

/**
 * Description: 白屏监控
 */
public class BlankMonitor implements BlankMonitorControl {
    /**
     * 离线白屏检测延迟,默认3秒
     */
    public static int offlineCheckDelayMs = 3000;
    /**
     * 在线白屏检测延迟，默认10秒
     */
    public static int onlineCheckDelayMs = 10000;

    /**
     * Static, so one value governs every monitor: 4 blocks all checks, 2 blocks offline checks and
     * 1 blocks online checks; any other value allows both.
     */
    public static int switchState = 0;
    final public EnhOfflineWebView webView;
    public BlankMonitorRunnable blankRunnable;

    public boolean enabled = true;
    public boolean hasFinishLoad = false;
    /**
     * Set when a check is posted and cleared by the runnable callback, so at most one check is
     * pending at a time.
     */
    public boolean checking = false;
    /**
     * Once a check reports blank, every later start is refused for this monitor.
     */
    public boolean blankDetected = false;
    public final OfflineWebViewProxy offlineProxy;

    public BlankMonitor(EnhOfflineWebView webView){
        this.webView = webView;
        offlineProxy = webView.getOfflineWebViewProxy();
    }

    @NonNull
    private StringBuilder describeStatus() {
        // Picks the first failing condition in the order enabled, finished load, pending check,
        // earlier blank result; if none fails, it appends switchState, which also covers a null
        // webView.
        StringBuilder sb = new StringBuilder("\u672a\u80fd\u5f00\u59cb\u68c0\u6d4b,\u539f\u56e0\u662f\uff1a");
        if (!enabled) {
            sb.append("\u5f53\u524d\u68c0\u6d4b\u65f6\u673a\u4e0d\u5141\u8bb8\u68c0\u6d4b");
        } else if (!hasFinishLoad) {
            sb.append("h5\u9875\u9762\u8fdb\u5ea6\u672a\u52a0\u8f7d\u5230100%");
        } else if (checking) {
            sb.append("\u5f53\u524d\u6b63\u5728\u767d\u5c4f\u68c0\u6d4b\u4e2d");
        } else if (blankDetected) {
            sb.append("\u5f53\u524d\u5bb9\u5668\u5df2\u7ecf\u68c0\u6d4b\u8fc7\u767d\u5c4f");
        } else {
            sb.append("\u5f53\u524d\u5f00\u5173\u672a\u5f00\u542f,");
            sb.append("\u5f00\u5173\u72b6\u6001\u4e3a:");
            sb.append(switchState);
        }
        return sb;
    }

    private void createBlankRunnable() {
        // Runs when a check ends; the listener is notified only if the view still exists and has a
        // listener, and the notice is posted to the view rather than called directly.
        blankRunnable = new BlankMonitorRunnable(webView, offlineProxy, (isBlank, isWebViewDestroyed) -> {
            if (!isWebViewDestroyed && this.webView.blankMonitorListener != null) {
                this.webView.post(new BlankCheckTask(BlankMonitor.this, isBlank));
            }
            if (isBlank) {
                blankDetected = true;
            }
            // Cleared even when the view was destroyed, so a stale pending flag cannot block later
            // starts.
            checking = false;
            return null;
        });
    }


    /**
     * 设置是否开启白屏检测
     * @param enable
     */
    @Override
    public void setEnableBlankMonitor(boolean enable){
        this.enabled = enable;
    }

    /**
     * 设置h5是否加载结束
     * @param isFinish
     */
    public void setHasFinishLoadUrl(boolean isFinish) {
        this.hasFinishLoad = isFinish;
    }

    /**
     * 开启一次白屏检测
     */
    @Override
    public void startBlankMonitor() {
        if (!enabled ||
                checking ||
                webView == null ||
                switchState==4 ||
                !hasFinishLoad ||
                blankDetected) {
            // The status text is built only when debug logging is on, which spares the string work
            // otherwise.
            if (H5Logger.isLogDebug()) {
                LogFacade.d("BlankMonitor",describeStatus().toString());
            }
            return;
        }
        int delay;
        //离线白屏检测
        if (offlineProxy.isOffline()) {
            LogFacade.d("\u767d\u5c4f\u68c0\u6d4b", "\u5f53\u524d\u4e3a\u79bb\u7ebf\u767d\u5c4f\u68c0\u6d4b");
            // checking is set only after this switch test passes, so a refused start leaves no
            // pending flag behind.
            if (switchState == 2) {
                LogFacade.d("\u767d\u5c4f\u68c0\u6d4b", "\u672a\u5f00\u59cb\u68c0\u6d4b\uff0c\u56e0\u4e3a\u5f00\u5173\u5173\u95ed\uff0c\u5f53\u524d\u5f00\u5173\u72b6\u6001\u4e3a\uff1a" + switchState);
                return;
            }
            checking = true;
            delay = offlineCheckDelayMs;
        } else {
            LogFacade.d("\u767d\u5c4f\u68c0\u6d4b", "\u5f53\u524d\u4e3a\u5728\u7ebf\u767d\u5c4f\u68c0\u6d4b");
            if (switchState == 1) {
                LogFacade.d("\u767d\u5c4f\u68c0\u6d4b", "\u672a\u5f00\u59cb\u68c0\u6d4b\uff0c\u56e0\u4e3a\u5f00\u5173\u5173\u95ed\uff0c\u5f53\u524d\u5f00\u5173\u72b6\u6001\u4e3a\uff1a" + switchState);
                return;
            }

            checking = true;

            delay = onlineCheckDelayMs;
        }

        // The first check gets 8000 ms extra: with the default delays, offline 3000 becomes 11000
        // ms and online 10000 becomes 18000 ms.
        if (BlankMonitorRunnable.isFirstBlankCheck()) {
            delay += 8000;
        }
        // Created once and reused, so stopBlankMonitor cancels the same instance that was posted.
        if (blankRunnable == null) {
            createBlankRunnable();
        }
        webView.postDelayed(blankRunnable, delay);
    }

    @Override
    public void stopBlankMonitor() {
        // Does nothing if no check was ever scheduled, since the runnable only exists after the
        // first start that gets past the guards.
        if (webView != null && blankRunnable != null) {
            blankRunnable.stop();
            webView.removeCallbacks(blankRunnable);
        }
    }
}
