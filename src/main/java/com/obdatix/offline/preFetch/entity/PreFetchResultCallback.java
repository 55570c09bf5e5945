/*
 * Receives a prefetch's result as an untyped object.
 */
package com.obdatix.offline.preFetch.entity;

public interface PreFetchResultCallback {
    void onResult(Object result);
}
