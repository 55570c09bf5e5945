/*
 * Reports the system's grant state and keeps per-permission and per-section flags in the
 * qpermission preferences. context must be set, as PermissionManager.init does, before any
 * preference call, or the lateinit access throws.
 */
package com.selbevan.qpermission.utils

import android.content.Context
import android.content.pm.PackageManager

/** Permission state: system grants, and which permissions and sections were asked for before. */
object PermissionUtil {
    lateinit var context: Context

    private fun sp() = context.getSharedPreferences("qpermission", Context.MODE_PRIVATE)

    fun getPermissionConfigStrListByJsonV2(context: Context, fileName: String): String =
        try {
            // A missing or unreadable asset gives an empty string.
            context.assets.open(fileName).bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            ""
        }

    /**
     * Asks only the system; section flags are checked separately.
     */
    fun isSystemPermission(context: Context, permission: String): Boolean =
        context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

    /** A section is allowed until the user switches it off. */
    fun isSectionPermission(sectionId: Long): Boolean = sp().getBoolean("section_$sectionId", true)

    fun setSectionPermission(sectionId: Long, allowed: Boolean) {
        sp().edit().putBoolean("section_$sectionId", allowed).apply()
    }

    fun isPermissionShowed(permission: String): Boolean = sp().getBoolean("showed_$permission", false)

    fun setPermissionShowed(permission: String) {
        sp().edit().putBoolean("showed_$permission", true).apply()
    }

    /**
     * A section counts as shown once setPermissionRequestDate has stored a positive time for it.
     */
    fun isSectionShowed(sectionId: Long): Boolean = sp().getLong("date_section_$sectionId", 0) > 0

    fun setPermissionRequestDate(sectionId: Long, permission: String) {
        val now = System.currentTimeMillis()
        // Writes one time under both the section's key and the permission's key in a single edit.
        sp().edit().putLong("date_section_$sectionId", now).putLong("date_$permission", now).apply()
    }
}
