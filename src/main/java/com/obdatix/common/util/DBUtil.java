/*
 * Device values come straight from android.os.Build. The user's values are read from the SPUtil.sp
 * store, with 0 or an empty string when no value is saved.
 */
package com.obdatix.common.util;

import android.content.Context;
import android.os.Build;

/** The signed-in user's saved values and the device's build values. */
public class DBUtil {
    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemBrand() {
        return Build.BRAND;
    }

    public static String getSystemProduct() {
        return Build.PRODUCT;
    }

    /**
     * Returns 0 when no user id is stored.
     */
    public static int getUserId(Context context) {
        return SPUtil.sp(context).getInt("userId", 0);
    }

    public static String getJwt(Context context) {
        // The empty default makes CommonLoginInterceptor leave out the jwtToken header.
        return SPUtil.sp(context).getString("jwtToken", "");
    }

    public static String getToken(Context context) {
        return SPUtil.sp(context).getString("token", "");
    }

    public static int getCityId(Context context) {
        return SPUtil.sp(context).getInt("cityId", 0);
    }

    public static String getCityName(Context context) {
        return SPUtil.sp(context).getString("cityName", "");
    }

    /**
     * Stored under its own key, separate from cityId.
     */
    public static int getManualSelectCityId(Context context) {
        return SPUtil.sp(context).getInt("manualSelectCityId", 0);
    }
}
