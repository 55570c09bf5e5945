/*
 * A prefetch request: its identifiers plus free-form business parameters.
 */
package com.obdatix.offline.preFetch.entity;

import java.util.Map;

public class PreFetchParams {
    public FetchParams preFetchParams;
    public Map<String, Object> bizParams;
}
