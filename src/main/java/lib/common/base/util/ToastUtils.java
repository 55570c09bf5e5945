/*
 * Shows a short toast using DebugConfig.context as the context.
 */
package lib.common.base.util;

import android.widget.Toast;

import app.common.DebugConfig;

public class ToastUtils {
    public static void showShortStr(String text) {
        Toast.makeText(DebugConfig.context, text, Toast.LENGTH_SHORT).show();
    }
}
