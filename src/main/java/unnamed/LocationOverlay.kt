package unnamed

import android.content.Context
import ru.seltetia.cydera.ui.screens.auth.SigninPasswordFragment

/**
 * SMS Retriever state of the sign-in code screen: the context the receiver is registered with and
 * the receiver that reads the code from a retrieved SMS (SmsAutofillReceiver mode 1). The receiver
 * is registered once the retriever has started and unregistered when the fragment is destroyed.
 */
class LocationOverlay(@JvmField val context: Context, fragment: SigninPasswordFragment) {
    @JvmField
    val broadcastReceiver = SmsAutofillReceiver(fragment, 1)
}
