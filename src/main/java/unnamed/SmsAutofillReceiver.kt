/*
 * Turns either phone-state broadcasts (mode 0) or SMS Retriever broadcasts (any other mode) into a
 * verification code on the password sign-in screen. The code is shown in the view and submitted
 * through the fragment's presenter. For a flash call the code is the last codeLength characters of
 * the incoming number; for an SMS it is taken from the message's first line. Broadcasts with the
 * wrong action or state, or that yield no code, are ignored.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import ru.seltetia.cydera.ui.screens.auth.SigninPasswordFragment
import tgf.core.auth.domain.entity.TwoStepAuthMode

class SmsAutofillReceiver(
    private val fragment: SigninPasswordFragment,
    private val mode: Int,
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        when (mode) {
            // Flash call: the code is the tail of the caller's number
            0 -> if (intent != null && TelephonyManager.EXTRA_STATE_RINGING == intent.getStringExtra(TelephonyManager.EXTRA_STATE)) {
                val number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)
                if (number != null) {
                    val presenter = fragment.presenter
                    // The number must be strictly longer than codeLength. With codeLength 4, a
                    // 12-character number ending in 4567 gives 4567, while a 4-character number is
                    // skipped.
                    if (presenter.twoStepMode == TwoStepAuthMode.FLASH_CALL &&
                        presenter.codeLength > 0 &&
                        number.length > presenter.codeLength
                    ) {
                        val code = number.substring(number.length - presenter.codeLength, number.length)
                        presenter.viewState.setCode(code)
                        presenter.submitCode(code)
                    }
                }
            }

            else -> if (intent != null && SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
                val extras = intent.extras
                // A missing extra, or one that is not a Status, gives null. That fails the SUCCESS
                // check below, so timeout and error broadcasts are dropped.
                val status = extras?.get(SmsRetriever.EXTRA_STATUS) as? Status
                if (status?.statusCode == CommonStatusCodes.SUCCESS) {
                    val sms = extras!![SmsRetriever.EXTRA_SMS_MESSAGE] as String
                    val presenter = fragment.presenter
                    val code = extractCode(sms)
                    if (!code.isNullOrEmpty()) {
                        presenter.viewState.setCode(code)
                        presenter.submitCode(code)
                    }
                }
            }
        }
    }

    // Digits of the first line before its first space, else after its last space
    private fun extractCode(source: String): String? = try {
        // Only the first line is searched, so text after a newline never contributes digits.
        val messageText = source.split("\n")[0]
        val spaces = messageText.indexOf(' ')

        if (spaces != -1) {
            // For example, "1234 is your code" gives 1234. "Code: 5678" has no digits before its
            // first space, so it falls back to the last word and gives 5678. That fallback
            // substring includes the space itself, which the digit filter drops.
            messageText.substring(0, spaces).filter { it.isDigit() }.takeIf { it.isNotEmpty() }
                ?: messageText.substring(messageText.indexOfLast { it == ' ' }, messageText.length)
                    .filter { it.isDigit() }.takeIf { it.isNotEmpty() }
        } else {
            // With no space, indexOfLast returns -1, so +1 makes the whole line the candidate; for
            // example, "A12B3" gives 123.
            messageText.substring(messageText.indexOfLast { it == ' ' } + 1, messageText.length)
                .filter { it.isDigit() }.takeIf { it.isNotEmpty() }
        }
    } catch (e: Throwable) { null }
}
