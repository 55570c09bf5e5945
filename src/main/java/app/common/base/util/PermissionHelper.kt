package app.common.base.util

import android.content.Context

/** Keeps which version of the permission records this install uses. */
object PermissionHelper {
    private const val VERSION = "v1.0"

    private fun sp(context: Context) = context.getSharedPreferences("permission_helper", Context.MODE_PRIVATE)

    fun checkoutVersion(context: Context, version: String): Boolean =
        sp(context).getString("version", "") == version

    fun setupVersion(context: Context) {
        sp(context).edit().putString("version", VERSION).apply()
    }

    /** Records kept before QPermission started are none in this build, so nothing is copied. */
    fun mapToQPermission(context: Context) {
    }
}
