/*
 * A page with no view: a PermissionManager and callback set before it is added drive it. On first
 * creation it gives the manager a listener, then either reports success without a prompt, when the
 * permission is already granted, or asks the system through the manager. The system's answer goes
 * to the manager, and its listener reports granted or denied. Each of these reporting paths ends
 * by removing the page.
 */
package com.selbevan.qpermission.page;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selbevan.qpermission.utils.PermissionManager;

import java.util.List;

import lib.permission.core.callback.WebViewSettings;

/**
 * A headless page that requests one permission through its PermissionManager and reports to its
 * callback; it removes itself when done.
 */
public class PermissionCallbackFragment extends Fragment {
    private PermissionCallback callback;
    private PermissionManager permissionManager;

    public PermissionCallback getCallback() {
        return callback;
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    public PermissionManager getPermissionManager() {
        return permissionManager;
    }

    public void setPermissionManager(PermissionManager permissionManager) {
        this.permissionManager = permissionManager;
    }

    /** With a manager set before it is added, the page requests that manager's permission. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page recreated from saved state, or one with no manager, does nothing, so it sends no
        // callback and stays added.
        if (permissionManager == null || savedInstanceState != null) {
            return;
        }
        // The listener is set before the request, because the manager calls it once the result
        // arrives.
        permissionManager.setPermissionListener(new WebViewSettings() {
            @Override
            public void onGranted() {
                if (callback != null) callback.success(true);
                finishPermission();
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                if (callback != null) callback.denied();
                finishPermission();
            }
        });
        // success(false) means no system dialog was shown.
        if (permissionManager.isPermissionGranted(requireContext())) {
            if (callback != null) callback.success(false);
            finishPermission();
        } else {
            permissionManager.requestSystemPermissionsV3(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passed on whenever a manager is set; the request code is not checked.
        if (permissionManager != null) {
            permissionManager.onRequestPermissionsResult(permissions, grantResults);
        }
    }

    /**
     * Reports denial and removes the page.
     */
    public void showDenied(Activity activity, String permission, boolean isToSet) {
        if (callback != null) callback.denied();
        finishPermission();
    }

    public void finishPermission() {
        if (getFragmentManager() != null) {
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state, where commit would throw.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
