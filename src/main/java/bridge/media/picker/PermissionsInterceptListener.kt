package bridge.media.picker

import android.content.Context
import android.content.pm.PackageManager
import com.luck.picture.lib.interfaces.OnPermissionsInterceptListener

/**
 * The camera opens only with the permissions MediaPicker already asked for.
 */
class PermissionsInterceptListener : OnPermissionsInterceptListener {
    override fun hasPermissions(context: Context, permissions: Array<String>): Boolean =
        permissions.all { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
}
