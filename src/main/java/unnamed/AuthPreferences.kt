/*
 * Keeps login state in preferences: phone, code and user id as delegated properties, plus
 * per-phone send time and attempt count read directly.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences

class AuthPreferences(context: Context) : BaseApiClient(context, "tgfathp") {
    var userPhone: String? by StringPreference(this, "phone")
    var userCode: String? by StringPreference(this, "ucd")

    var userId: Long by LongPreference(this, "utkid")

    /**
     * Both phone and code must be stored; either alone still counts as unauthorized.
     */
    val isAuthorized: Boolean
        get() = userPhone != null && userCode != null

    fun getLastCodeSentTime(phone: String): Long {
        // Keys use only the phone's digits, so differently formatted copies of one number share an
        // entry; returns 0 when nothing is stored.
        return (delegate as SharedPreferences).getLong("lscdt_" + phone.digitsOnly(), 0L)
    }

    fun getAttemptCount(phone: String): Int {
        return (delegate as SharedPreferences).getInt("scd_att_" + phone.digitsOnly(), 0)
    }
}
