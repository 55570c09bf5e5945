/*
 * The result of one ad request for a slot: the ads the server returned, or the error it ended with.
 */
package com.valnolix.ads.core.modle;

import com.valnolix.ads.core.ValnoLixAdSlot;

import java.util.ArrayList;

public class AdvertModel {
    private final ValnoLixAdSlot adSlot;
    private final ArrayList<ValnoLixAd> allAdvertList = new ArrayList<>();
    private volatile AdError errorInfo;

    public AdvertModel(ValnoLixAdSlot adSlot) {
        this.adSlot = adSlot;
    }

    public ValnoLixAdSlot getAdSlot() {
        return adSlot;
    }

    public ArrayList<ValnoLixAd> getAllAdvertList() {
        return allAdvertList;
    }

    public AdError getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(AdError errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void clean() {
        allAdvertList.clear();
        errorInfo = null;
    }
}
