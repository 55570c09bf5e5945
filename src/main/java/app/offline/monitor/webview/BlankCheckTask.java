package app.offline.monitor.webview;

/**
 * Description: for blank check webview result to callback listener
 */
public class BlankCheckTask implements Runnable{
    public final Boolean isBlank;
    public final BlankMonitor owner;

    public BlankCheckTask(final BlankMonitor owner, final Boolean isBlank) {
        this.owner = owner;
        this.isBlank = isBlank;
    }

    @Override
    public void run() {
        // Runs on the WebView's thread through post. It relies on the listener still being set,
        // which was checked before posting.
        owner.webView.blankMonitorListener.onBlankMonitor(isBlank);
    }
}
