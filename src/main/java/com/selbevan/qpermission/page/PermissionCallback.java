package com.selbevan.qpermission.page;

/** How a permission page ended: granted (prompted or not), denied, or an error. */
public interface PermissionCallback {
    void success(boolean prompted);

    void denied();

    void error(int code, String msg);
}
