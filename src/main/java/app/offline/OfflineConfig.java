/*
 * One shared instance holds the offline module's state. init must run first: it stores the
 * application context, and the preference-backed local switches read it. The remote switch object
 * is built once, and isDisable reads it. PageManager keeps the open offline web views, so callers
 * can see whether a project is in use and reload its pages. Logger, monitor and debug flag are
 * plain slots that other code sets and reads.
 */
package app.offline;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.obdatix.offline.widget.EnhOfflineWebView;

import java.util.ArrayList;
import java.util.List;

import app.offline.log.LogSink;
import app.offline.model.SwitchConfig;
import app.offline.monitor.listener.LoadMonitor;

/** The offline H5 module's state: context, switches, logger, load monitor and open pages. */
public class OfflineConfig {
    private static final OfflineConfig INSTANCE = new OfflineConfig();
    private final PageManager pageManager = new PageManager();
    /**
     * init keeps the application context rather than the passed one, so no activity is held; sp()
     * and setEnable need it set.
     */
    private Context context;
    private boolean debug;
    private LogSink logger;
    private LoadMonitor monitor;
    /**
     * Built once with fixed arguments and never replaced here, so isDisable reads this same object
     * for the life of the process.
     */
    private final SwitchConfig switchConfig = new SwitchConfig(true, null);

    public static OfflineConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public PageManager getPageManager() {
        return pageManager;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public LogSink getLogger() {
        return logger;
    }

    public void setLogger(LogSink logger) {
        this.logger = logger;
    }

    public LoadMonitor getMonitor() {
        return monitor;
    }

    public void setMonitor(LoadMonitor monitor) {
        this.monitor = monitor;
    }

    private SharedPreferences sp() {
        return context.getSharedPreferences("offline_switch", Context.MODE_PRIVATE);
    }

    /** The local switch of a project, as saved on this device. */
    public boolean isEnable(String bis, boolean defaultValue) {
        // Before init the context is null, so the default is returned instead of touching
        // preferences.
        return context == null ? defaultValue : sp().getBoolean(bis, defaultValue);
    }

    public void setEnable(String bis, boolean enable) {
        // The project name is the key; apply writes to disk asynchronously.
        sp().edit().putBoolean(bis, enable).apply();
    }

    /** Whether the remote switch config turns the project, or all offline packages, off. */
    public boolean isDisable(String bis) {
        return !switchConfig.isOpen() || switchConfig.isDisable(bis);
    }

    /** The offline pages that are open, by project. */
    public static class PageManager {
        /**
         * Guarded by the instance lock that every method here takes.
         */
        private final List<EnhOfflineWebView> pages = new ArrayList<>();

        public synchronized void open(EnhOfflineWebView webView) {
            // The contains check keeps each web view in the list only once.
            if (!pages.contains(webView)) pages.add(webView);
        }

        public synchronized void close(EnhOfflineWebView webView) {
            pages.remove(webView);
        }

        public synchronized boolean isInUse(String projectName) {
            for (EnhOfflineWebView page : pages) {
                // equals is called on the argument, so a page whose proxy has a null projectName
                // never matches.
                if (projectName.equals(page.getOfflineWebViewProxy().projectName)) return true;
            }
            return false;
        }

        public synchronized void reload(String projectName) {
            // Loops over a copy, and each reload is posted to the main looper because WebView
            // methods must run on the UI thread.
            for (EnhOfflineWebView page : new ArrayList<>(pages)) {
                if (projectName.equals(page.getOfflineWebViewProxy().projectName)) new Handler(Looper.getMainLooper()).post(page::reload);
            }
        }
    }
}
