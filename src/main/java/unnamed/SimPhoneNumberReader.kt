package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager

/**
 * Reads the device's own number for the phone field: first the line number of the default SIM,
 * then the numbers of the active subscriptions. Without the phone-number permission, or when the
 * SIM does not hold its number, each gives null.
 */
object SimPhoneNumberReader {
    private fun granted(context: Context): Boolean =
        context.checkSelfPermission("android.permission.READ_PHONE_NUMBERS") == PackageManager.PERMISSION_GRANTED ||
            context.checkSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED

    @Suppress("DEPRECATION")
    fun readPhoneNumber(context: Context): String? {
        if (!granted(context)) return null
        return try {
            (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)?.line1Number?.takeIf { it.isNotEmpty() }
        } catch (e: SecurityException) {
            null
        }
    }

    @Suppress("DEPRECATION")
    fun requestPhoneNumber(context: Context): String? {
        if (!granted(context)) return null
        return try {
            val manager = context.getSystemService(SubscriptionManager::class.java) ?: return null
            manager.activeSubscriptionInfoList.orEmpty().firstNotNullOfOrNull { info ->
                val number = if (Build.VERSION.SDK_INT >= 33) manager.getPhoneNumber(info.subscriptionId) else info.number
                number?.takeIf { it.isNotEmpty() }
            }
        } catch (e: SecurityException) {
            null
        }
    }
}
