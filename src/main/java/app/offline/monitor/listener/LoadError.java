/*
 * Error contract exposing a description and a numeric code, implemented by WebErrorInfo over
 * WebView resource errors.
 */
package app.offline.monitor.listener;

public abstract class LoadError {
    public abstract String getDescription();

    public abstract int getErrorCode();
}
