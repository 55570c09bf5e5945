// Stand-in for the picture-selector library (AAR only).
package com.luck.picture.lib.interfaces;

import android.app.Dialog;
import android.content.Context;

public interface OnCustomLoadingListener {
    Dialog create(Context context);
}
