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
import android.content.pm.ProviderInfo;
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
        Uri parse = Uri.parse("content://com.meizu.flyme.openidsdk/");
        ContentResolver contentResolver = this.context.getContentResolver();
        // Passes "oaid" as the selection argument, with no projection, selection or sort order; the
        // cursor is closed however the read ends.
        try (Cursor query = contentResolver.query(parse, null, null, new String[]{"oaid"}, null)) {
            String readOaid = readOaid(query);
            boolean isProviderAvailable = isProviderAvailable();
            if (oaidCallback != null) {
                oaidCallback.onResult(readOaid, isProviderAvailable);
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
        String str = null;
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex("value");
            if (columnIndex >= 0) {
                str = cursor.getString(columnIndex);
            }
            int columnIndex2 = cursor.getColumnIndex("code");
            if (columnIndex2 >= 0) {
                cursor.getInt(columnIndex2);
            }
            int columnIndex3 = cursor.getColumnIndex("expired");
            if (columnIndex3 >= 0) {
                cursor.getLong(columnIndex3);
            }
        }
        return str;
    }

    public boolean isProviderAvailable() {
        ProviderInfo resolveContentProvider;
        try {
            PackageManager packageManager = this.context.getPackageManager();
            // True when the authority resolves to a provider; a missing PackageManager or any
            // exception gives false.
            if (packageManager == null || (resolveContentProvider = packageManager.resolveContentProvider("com.meizu.flyme.openidsdk", 0)) == null) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
