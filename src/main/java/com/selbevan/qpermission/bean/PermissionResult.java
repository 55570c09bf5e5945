/*
 * Pairs a permission name with whether it was granted; both are fixed at construction.
 */
package com.selbevan.qpermission.bean;

/** Whether a requested permission was granted. */
public class PermissionResult {
    public final String permission;
    private final boolean granted;

    public PermissionResult(String permission, boolean granted) {
        this.permission = permission;
        this.granted = granted;
    }

    public boolean isGranted() {
        return granted;
    }
}
