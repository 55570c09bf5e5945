// Stand-in for the picture-selector library (AAR only).
package com.luck.picture.lib.interfaces;

public interface OnKeyValueResultCallbackListener {
    void onCallback(String key, String value);
}
