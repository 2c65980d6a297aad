/*
 * Checks that every requested permission is granted and stops at the first one that is not.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

object PermissionUtils {
    // Storage permissions are only checked below Android 13.
    @JvmStatic
    fun hasPermissions(actv: Context, vararg permissions: String) : Boolean {
        // With no permissions passed, the loop does nothing and the method returns true.
        permissions.forEach { perm ->
            if (
                (perm != Manifest.permission.READ_EXTERNAL_STORAGE && perm != Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                val result = try {
                    ContextCompat.checkSelfPermission(actv, perm)
                } catch (_: RuntimeException) {
                    // A RuntimeException from the permission check counts as not granted.
                    return false
                }
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
        }
        return true
    }
}
