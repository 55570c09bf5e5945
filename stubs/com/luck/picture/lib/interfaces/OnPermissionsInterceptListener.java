// Stand-in for the picture-selector library (AAR only): asked before the camera opens.
package com.luck.picture.lib.interfaces;

import android.content.Context;

public interface OnPermissionsInterceptListener {
    boolean hasPermissions(Context context, String[] permissions);
}
