/*
 * Controls blank-screen checks: toggles whether checks may run, schedules one check and cancels a
 * pending one.
 */
package app.offline.monitor.listener;

/**
 * description 白屏监测相关操作类
 */
public interface BlankMonitorControl {
    void setEnableBlankMonitor(boolean enable);
    void startBlankMonitor();
    void stopBlankMonitor();
}
