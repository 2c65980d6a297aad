/*
 * Reads WebView console messages tagged with the TF_CONSOLE_MSG prefix and turns them into results
 * for AddBankCardActivity.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView

import ru.seltetia.cydera.ui.screens.payment.add_bank_card.AddBankCardActivity

/**
 * Меняет состояние AddBankCardActivity в зависимости от состояния webView
 */
class AddBankCardChromeClient(private val activity: AddBankCardActivity) : WebChromeClient() {
    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        // The prefix is 14 characters long, so substring(14) is the payload after it; untagged
        // messages go to the default handler.
        if (consoleMessage.message().startsWith("TF_CONSOLE_MSG")) {
            // A DONE status, or a page URL containing api_general_payture_html, returns RESULT_OK
            // with the stored card title under EXTRA_CARD_NAME.
            if (consoleMessage.message().substring(14).contains("\"status_msg\":\"DONE\"") || (activity.binding.webView as WebView).url?.contains("api_general_payture_html") == true) {
                val intent = Intent()
                intent.putExtra(
                    "EXTRA_CARD_NAME",
                    activity.cardTitle
                )
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            } else if (consoleMessage.message().substring(14).contains("\"status_msg\":\"FAIL\"")) {
                activity.finish()
            } else if (consoleMessage.message().substring(14).startsWith("JS_FUN_GET_CARD_TITLE")) {
                activity.cardTitle =
                    consoleMessage.message().substring(14).substring(21)
            }
            // Tagged messages are consumed even when they match none of the cases.
            return true
        }
        return super.onConsoleMessage(consoleMessage)
    }
}
