package lib.permission.core.callback;

import java.util.List;

/** Hears how a permission request ended. */
public interface WebViewSettings {
    void onGranted();

    void onDenied(List<String> deniedPermissions);
}
