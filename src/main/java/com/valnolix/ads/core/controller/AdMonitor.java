/*
 * Times the stages of one ad: request (load), material fetch and display, in ms.
 */
package com.valnolix.ads.core.controller;

import android.os.SystemClock;

public class AdMonitor {
    /**
     * Each stage keeps a start mark and a cost; a cost reads 0 until its end is recorded, and
     * again after clear.
     */
    private long loadStart, loadCost, fetchStart, fetchCost, showStart, showCost;

    public void recordLoadStart() {
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes; e.g. a
        // start at 1200 and an end at 1450 give a cost of 250.
        loadStart = SystemClock.elapsedRealtime();
    }

    public void recordLoadEnd() {
        // The start must be recorded first: with loadStart still 0, the cost is the whole time
        // since boot.
        loadCost = SystemClock.elapsedRealtime() - loadStart;
    }

    public void recordFetchStart() {
        fetchStart = SystemClock.elapsedRealtime();
    }

    public void recordFetchEnd() {
        fetchCost = SystemClock.elapsedRealtime() - fetchStart;
    }

    public void recordShowStart() {
        showStart = SystemClock.elapsedRealtime();
    }

    public void recordShowEnd() {
        showCost = SystemClock.elapsedRealtime() - showStart;
    }

    public long getLoadCost() {
        return loadCost;
    }

    public long getFetchCost() {
        return fetchCost;
    }

    public long getShowCost() {
        return showCost;
    }

    public void clear() {
        loadStart = loadCost = fetchStart = fetchCost = showStart = showCost = 0;
    }
}
