/*
 * Reads and writes settings in one private SharedPreferences file named "qts_sp", the same file
 * DBUtil reads. Getters fall back to false, an empty string or 0, and the two setters use apply().
 */
package com.obdatix.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.common.base.util.ChannelConfig;

/** The app's saved user settings. */
public class SPUtil {
    /**
     * Every getter and setter goes through here, so all keys live in this one file.
     */
    public static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("qts_sp", Context.MODE_PRIVATE);
    }

    public static boolean getPrivacy(Context context) {
        // False until stored, which makes LoadingActivity ask for consent.
        return sp(context).getBoolean("privacy", false);
    }

    public static void setPrivacy(Context context, boolean agreed) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        sp(context).edit().putBoolean("privacy", agreed).apply();
    }

    public static boolean canProxy(Context context) {
        return sp(context).getBoolean("canProxy", false);
    }

    public static String getStartPosition(Context context) {
        // Stores a JSON string as-is; its contents are not parsed here.
        return sp(context).getString("startPosition", "");
    }

    public static void setStartPosition(Context context, String json) {
        sp(context).edit().putString("startPosition", json).apply();
    }

    public static String getLongitude(Context context) {
        // Longitude and latitude are stored as strings, with an empty string when unknown.
        return sp(context).getString("longitude", "");
    }

    public static String getLatitude(Context context) {
        return sp(context).getString("latitude", "");
    }

    public static int getLocationCityId(Context context) {
        return sp(context).getInt("locationCityId", 0);
    }

    public static int getIpCityId(Context context) {
        return sp(context).getInt("ipCityId", 0);
    }

    public static int getIpCityType(Context context) {
        return sp(context).getInt("ipCityType", 0);
    }

    public static String getChannel(Context context) {
        // When no channel is stored, the channel from ChannelConfig is returned.
        return sp(context).getString("channel", ChannelConfig.channel);
    }
}
