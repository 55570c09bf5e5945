/*
 * Log target with debug, error and info levels, plus an error variant that takes a throwable.
 */
package app.offline.log;

public interface LogSink {

    void d(String tag, String msg);
    void e(String tag, String msg);
    void i(String tag, String msg);
    void e(String tag, Throwable throwable);
}
