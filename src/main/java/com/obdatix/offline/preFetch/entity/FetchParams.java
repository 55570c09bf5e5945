/*
 * Two prefetch identifiers, a unique id and a key.
 */
package com.obdatix.offline.preFetch.entity;

public class FetchParams {
    public String preFetchUniId;
    public String preFetchKey;
}
