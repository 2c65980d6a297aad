package unnamed

import com.google.firebase.crashlytics.FirebaseCrashlytics
import ru.seltetia.cydera.GfApplication

/**
 * GfApplication's collector of the sign-in state: a user who signs in while the app runs is
 * reported with the phone, as the start reports a user already signed in.
 */
class AuthChangeLambda(
    private val application: GfApplication,
) : suspend (Any?) -> Unit {
    override suspend fun invoke(value: Any?) {
        application.logger.log("GfApp", "onAuthChanged $value")
        val phone = application.authPrefs.userPhone
        if (value == true && !phone.isNullOrEmpty()) {
            FirebaseCrashlytics.getInstance().setUserId(phone)
        }
    }
}
