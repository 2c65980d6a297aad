/*
 * Manages the payment page's WebView for AddBankCardActivity. While a page loads, the WebView is
 * hidden and the progress view is shown, and this swaps back when loading finishes. A js-frame
 * submit navigation injects JavaScript that logs a card title. Any finished page other than the
 * activity's url injects JavaScript that logs its HTML. Both logs go through console.log with a
 * marker prefix. Scale changes that come after the first two seconds are answered by zooming out.
 */
package unnamed

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import ru.seltetia.cydera.ui.screens.payment.add_bank_card.AddBankCardActivity
import ru.seltetia.cydera.ui.view.circular_progress.CircularProgressView

class PaymentWebViewClient(private val activity: AddBankCardActivity) : WebViewClient() {
    private var lastScale: String = ""
    private var lastZoomTime: Long = 0L
    private val startTime = System.currentTimeMillis()
    private val zoomIntervalMs = 2_000L

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        if (url?.startsWith("js-frame:") == true) {
            // For example, js-frame:submit splits into js-frame and submit, and the second part
            // picks the action.
            val split = url.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (split.getOrNull(1) == "submit") {
                (activity.binding.webView as WebView)
                    .loadUrl("javascript:console.log('TF_CONSOLE_MSGJS_FUN_GET_CARD_TITLE' + getCardTitle());")
            }
        }
        view?.visibility = View.GONE
        (activity.binding.progressView as CircularProgressView).visibility = View.VISIBLE
        super.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (url != this.activity.url) {
            (activity.binding.webView as WebView)
                .loadUrl("javascript:console.log('TF_CONSOLE_MSG'+document.getElementsByTagName('html')[0].innerHTML);")
        }
        view?.visibility = View.VISIBLE
        (activity.binding.progressView as CircularProgressView).visibility = View.GONE
    }

    override fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) {
        val currentTime = System.currentTimeMillis()
        // For 2 s after creation the new scale is only recorded, so the page's own early scaling
        // is never undone.
        if (currentTime - this.startTime < this.zoomIntervalMs) {
            this.lastScale = "" + newScale
        } else if (this.lastScale != "" + newScale && currentTime - this.lastZoomTime >= this.zoomIntervalMs) {
            // This allows at most one zoom-out per 2 s, and ActionRunnable with 1 is posted 2 s
            // later.
            this.lastZoomTime = currentTime
            view.zoomOut()
            view.postDelayed(ActionRunnable(view, 1), this.zoomIntervalMs)
        }
    }
}
