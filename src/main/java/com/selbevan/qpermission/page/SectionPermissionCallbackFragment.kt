/*
 * Runs one permission request for a section id passed in the arguments and reports the result
 * through the callback held by PermissionCallbackFragment. onCreate finds the section in
 * PermissionConfigs and builds a PermissionManager from its permission, title and dialog tips. It
 * then reports a grant that is already held, requests the system permission, or shows a toast that
 * points to the settings page. Each of these outcomes ends with finishPermission. A flag in the
 * saved state makes a recreated fragment finish at once instead of asking again.
 */
package com.selbevan.qpermission.page

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import com.selbevan.qpermission.bean.AppPermissionV2Bean
import com.selbevan.qpermission.utils.PermissionManager
import com.selbevan.qpermission.utils.PermissionUtil
import lib.permission.core.PermissionConfigs
import lib.permission.core.callback.WebViewSettings

class SectionPermissionCallbackFragment : PermissionCallbackFragment() {
    /**
     * Copied from the matched section; it stays 0 when no section matches.
     */
    private var targetSectionId: Long = 0
    private var needCheck: Boolean = false
    private var fromSystemSettings: Boolean = false
    /**
     * Cleared on the first onResume, so the re-check in onResume only runs on later resumes.
     */
    private var isFirstShow: Boolean = true


    /**
     * Reports success(false) when the permission is now granted and denied otherwise, ending the
     * flow in both cases; it returns silently if there is no context or manager.
     */
    private fun checkPermission() {
        val context = this.context ?: return
        val manager = getPermissionManager() ?: return
        if (manager.isPermissionGranted(context)) {
            getCallback()?.success(false)
            finishPermission()
        } else {
            getCallback()?.denied()
            finishPermission()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fromIS flag is written only in onSaveInstanceState, so true here means the fragment
        // is being rebuilt from saved state.
        fromSystemSettings = savedInstanceState != null && savedInstanceState.getBoolean("fromIS")

        if (fromSystemSettings) {
            finishPermission()
            return
        }

        var dialogTips = ""
        // Error 10002 is reported when the fragment is detached or was started without arguments.
        if (context == null || arguments == null) {
            getCallback()?.error(10002, "缺少必要参数")
            finishPermission()
            return
        }
        val args = this.arguments ?: return
        // This local shadows the field; the field changes only on a match.
        val targetSectionId = args.getLong("section", 0)
        var targetConfig: AppPermissionV2Bean? = null
        // Break leaves only the inner loop, so the outer scan continues and a later config with
        // the same section id replaces an earlier match.
        if (targetSectionId != 0L) {
            for (item in PermissionConfigs.getPermissionConfigListV2()) {
                val list = item.sections
                for (section in list) {
                    if (section.sectionId == targetSectionId) {
                        this@SectionPermissionCallbackFragment.targetSectionId = section.sectionId
                        targetConfig = item
                        dialogTips = section.dialogTips
                        break
                    }
                }
            }
        }
        if (targetConfig != null) {
            setPermissionManager(PermissionManager(this@SectionPermissionCallbackFragment.targetSectionId, targetConfig.permission, targetConfig.title, dialogTips))
        } else {
            // The code carries on after this error; if no manager is set, the return below ends
            // onCreate without calling finishPermission.
            getCallback()?.error(10001, "权限不足请稍后重试:$targetSectionId")

        }

        val permissionManager = getPermissionManager() ?: return
        // These are results of the system request, so a grant here reports success(true), while a
        // permission that was already held reports success(false).
        permissionManager.setPermissionListener(object :
            WebViewSettings {
            override fun onGranted() {
                getCallback()?.success(true)
                finishPermission()
            }

            override fun onDenied(deniedPermissions: List<String?>?) {
                getCallback()?.denied()
                finishPermission()
            }
        })

        //是否已授权
        if (permissionManager.isPermissionGranted(requireContext())) {
            getCallback()?.success(false)
            finishPermission()
        } else {
            //是否为系统权限
            if (!PermissionUtil.isSystemPermission(requireContext(), permissionManager.mPermission)) {
                //是不是首次授权
                if (PermissionUtil.isPermissionShowed(permissionManager.mPermission)) {
                    //已经不再提醒
                    if (!permissionManager.shouldShowRequestPermissionRationaleState(requireActivity())) {
                        // Reached only when the permission was asked before and the rationale
                        // state is false, which the code treats as the user having turned off
                        // further prompts.
                        showDenied(requireActivity(), permissionManager.mPermission, true)
                    } else {
                        permissionManager.requestSystemPermissionsV3(this)
                    }
                } else {
                    permissionManager.requestSystemPermissionsV3(this)
                }
            } else {

                // For system-type permissions no request is made. The settings toast is shown
                // unless isSectionPermission holds for the section id, and otherwise the flow just
                // ends.
                if (!PermissionUtil.isSectionPermission(permissionManager.mSectionId)) {
                    //段落授权以前是否授权过
                    if (PermissionUtil.isSectionShowed(this@SectionPermissionCallbackFragment.targetSectionId)) {
                        // The showDenied override below ignores isToSet, so this branch and the
                        // next show the same toast.
                        showDenied(requireActivity(), permissionManager.mPermission, true)
                    } else {
                        showDenied(requireActivity(), permissionManager.mPermission, false)
                    }
                } else {
                    finishPermission()
                }
            }
            // The request time is recorded on every path where the permission was not yet granted,
            // including those that already called finishPermission.
            PermissionUtil.setPermissionRequestDate(this@SectionPermissionCallbackFragment.targetSectionId, permissionManager.mPermission)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs only on resumes after the first one, and once for each time needCheck is set.
        if (!isFirstShow && needCheck) {
            checkPermission()
            needCheck = false
        }
        isFirstShow = false
    }


    override fun onSaveInstanceState(outState: Bundle) {
        // Read back in onCreate, so a recreated fragment finishes instead of prompting again.
        outState.putBoolean("fromIS", true)
        super.onSaveInstanceState(outState)
    }

    /**
     * Ignores permission and isToSet, shows one fixed toast pointing to the in-app authorization
     * settings, and ends the flow without calling the callback; it does nothing when there is no
     * activity or manager.
     */
    override fun showDenied(activity: Activity?, permission: String, isToSet: Boolean) {
        if (activity == null || getPermissionManager() == null) return
        Toast.makeText(activity, "请前往我的页面-用户设置-授权设置开启权限", Toast.LENGTH_SHORT).show()
        finishPermission()
    }
}
