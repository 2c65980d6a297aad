/*
 * Wraps Firebase Messaging's callback-based token lookup in a suspend function that returns the
 * FCM token or null. Play Services availability is checked first with the provider's context. A
 * result other than SUCCESS (0), a failed token task, or a throw from the calls inside the try all
 * resume the coroutine with null.
 */
package unnamed

import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.messaging.FirebaseMessaging
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class FcmTokenFetcher(
    val providerFactory: CredentialProviderRegistry
) {

    suspend fun getFcmToken(): String? = suspendCoroutine { cont ->
        val packageWorksWithGms = providerFactory.context
        try {
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(packageWorksWithGms, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE) == 0)
                FirebaseMessaging.getInstance().token
                    .addOnSuccessListener { token -> cont.resume(token) }
                    .addOnFailureListener { cont.resume(null) }
            else
                // Bypass Firebase if GMS is missing
                cont.resume(null)
        } catch (t: Throwable) {
            cont.resume(null)
        }
    }

}
