/*
 * Reads an OAID from a system content provider rather than a bound service. fetchOaid queries the
 * provider URI, readOaid takes the value column from the first row, and isProviderAvailable
 * reports whether the provider authority resolves. Both results reach the callback in a single
 * call.
 */
package com.valnolix.ads.common.oaid.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import sdk.lib.core.base.device.oaid.OaidManager.OaidCallback;

public class MeizuOaidHelper {
    public Context context;

    public MeizuOaidHelper(Context context) {
        this.context = context;
    }

    public void fetchOaid(OaidCallback oaidCallback) {
        try {
            // Only logs when the package is absent; the query below runs regardless.
            this.context.getPackageManager().getPackageInfo("com.meizu.flyme.openidsdk", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Uri uri = Uri.parse("content://com.meizu.flyme.openidsdk/");
        ContentResolver contentResolver = this.context.getContentResolver();
        // Passes "oaid" as the selection argument, with no projection, selection or sort order; the
        // cursor is closed however the read ends.
        try (Cursor cursor = contentResolver.query(uri, null, null, new String[]{"oaid"}, null)) {
            String oaid = readOaid(cursor);
            boolean isProviderAvailable = isProviderAvailable();
            if (oaidCallback != null) {
                oaidCallback.onResult(oaid, isProviderAvailable);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Returns null when the cursor is null, closed or empty. The code and expired columns are read,
     * but their values are dropped.
     */
    public final String readOaid(Cursor cursor) {
        String oaid = null;
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            int valueIndex = cursor.getColumnIndex("value");
            if (valueIndex >= 0) {
                oaid = cursor.getString(valueIndex);
            }
            int codeIndex = cursor.getColumnIndex("code");
            if (codeIndex >= 0) {
                cursor.getInt(codeIndex);
            }
            int expiredIndex = cursor.getColumnIndex("expired");
            if (expiredIndex >= 0) {
                cursor.getLong(expiredIndex);
            }
        }
        return oaid;
    }

    public boolean isProviderAvailable() {
        try {
            PackageManager packageManager = this.context.getPackageManager();
            // True when the authority resolves to a provider; a missing PackageManager or any
            // exception gives false.
            if (packageManager == null || packageManager.resolveContentProvider("com.meizu.flyme.openidsdk", 0) == null) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
