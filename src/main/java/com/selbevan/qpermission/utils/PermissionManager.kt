/*
 * Pairs a permission with a section: it counts as granted only when the system grants it and the
 * section is still allowed. requestSystemPermissionsV3 marks the permission as shown and asks
 * through the given page. The page passes the result to onRequestPermissionsResult, which allows
 * the section and calls onGranted, or calls onDenied with the refused names. The companion stores
 * the application context and app name and passes a non-empty permission config on.
 */
package com.selbevan.qpermission.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import com.selbevan.qpermission.page.PermissionCallbackFragment
import lib.permission.core.PermissionConfigs
import lib.permission.core.callback.WebViewSettings

/**
 * Requests one permission for one app section (sectionId 0: no section) and tells its listener
 * how the request ended.
 */
class PermissionManager(
    val mSectionId: Long,
    val mPermission: String,
    val mTitle: String?,
    val mDialogTips: String?
) {
    private var listener: WebViewSettings? = null

    fun setPermissionListener(listener: WebViewSettings?) {
        this.listener = listener
    }

    fun isPermissionGranted(context: Context): Boolean =
        PermissionUtil.isSystemPermission(context, mPermission) && PermissionUtil.isSectionPermission(mSectionId)

    fun shouldShowRequestPermissionRationaleState(activity: Activity): Boolean =
        activity.shouldShowRequestPermissionRationale(mPermission)

    fun requestSystemPermissionsV3(fragment: PermissionCallbackFragment) {
        PermissionUtil.setPermissionShowed(mPermission)
        fragment.requestPermissions(arrayOf(mPermission), REQUEST_CODE)
    }

    fun onRequestPermissionsResult(permissions: Array<String>, grantResults: IntArray) {
        // Matches each name to its result by index, and a missing result counts as denied: names
        // [A, B] with results [GRANTED] give denied [B].
        val denied = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED }
        // An empty result, which Android gives when the request is interrupted, goes to onDenied
        // with an empty list.
        if (permissions.isNotEmpty() && denied.isEmpty()) {
            PermissionUtil.setSectionPermission(mSectionId, true)
            listener?.onGranted()
        } else {
            // A denial does not switch the section off; only a grant writes its flag.
            listener?.onDenied(denied)
        }
    }

    companion object {
        const val REQUEST_CODE = 0x5150
        var appName: String = ""

        /** Takes the app's permission config (JSON list of AppPermissionV2Bean). */
        fun init(context: Context, appName: String, configs: String?, version: Int, storage: Any?) {
            // Stores the application context rather than the one passed in, so PermissionUtil does
            // not hold on to an activity.
            PermissionUtil.context = context.applicationContext
            this.appName = appName
            setupConfig(configs)
        }

        fun setupConfig(configs: String?) {
            // Null or empty configs leave the current config unchanged.
            if (!configs.isNullOrEmpty()) {
                PermissionConfigs.setPermissionConfigV2(configs)
            }
        }

        /** Init tasks run this after the user agreed to the privacy policy, so it runs at once. */
        fun privacyAgreeInit(block: () -> Unit) {
            block()
        }
    }
}
