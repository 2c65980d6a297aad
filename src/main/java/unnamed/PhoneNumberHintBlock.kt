package unnamed

import kotlin.coroutines.resume

import android.app.Activity
import android.app.PendingIntent
import com.google.android.gms.auth.api.identity.GetPhoneNumberHintIntentRequest
import com.google.android.gms.auth.api.identity.Identity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import ru.seltetia.cydera.ui.screens.auth.SigninPhoneFragment

/**
 * Asks Play services for the phone-number hint and shows its picker; the chosen number comes back
 * to the fragment under request [REQUEST_CODE]. Without Play services nothing is shown.
 */
class PhoneNumberHintBlock(
    private val activity: Activity,
    private val fragment: SigninPhoneFragment,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val request = GetPhoneNumberHintIntentRequest.builder().build()
        val pendingIntent = suspendCancellableCoroutine<PendingIntent?> { cont ->
            Identity.getSignInClient(activity).getPhoneNumberHintIntent(request)
                .addOnSuccessListener { if (cont.isActive) cont.resume(it) }
                .addOnFailureListener { if (cont.isActive) cont.resume(null) }
        } ?: return
        if (!fragment.isAdded) return
        runCatching {
            fragment.startIntentSenderForResult(pendingIntent.intentSender, REQUEST_CODE, null, 0, 0, 0, null)
        }
    }

    companion object {
        const val REQUEST_CODE = 1247
    }
}
