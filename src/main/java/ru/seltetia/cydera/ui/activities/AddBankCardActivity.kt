/*
 * Hosts a web page for saving a bank card and closes itself according to what that page reports.
 * The page URL comes from the EXTRA_URL extra; if that is missing or empty, a payments request
 * fetches it. PaymentWebViewClient hides the page while it loads and dumps the HTML of later pages
 * to the console. The console client passes prefixed console messages to onConsoleMessage, which
 * finishes with RESULT_OK on success or simply finishes on failure. A camera scan, offered only
 * for one category, fills the page's fields through JavaScript setters.
 */
package ru.seltetia.cydera.ui.activities

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import com.google.firebase.analytics.FirebaseAnalytics
import io.card.payment.CardIOActivity
import io.card.payment.CreditCard
import ru.seltetia.cydera.R
import unnamed.AddBankCardBinding
import unnamed.AnalyticsHolder
import unnamed.ApiClient
import unnamed.AppContainer
import unnamed.CardRepository
import unnamed.CategoryGroup
import unnamed.CategoryRegistry
import unnamed.HttpRequest
import unnamed.Injector
import unnamed.PaymentSettingsHost
import unnamed.RequestFactory
import unnamed.RequestType
import org.json.JSONObject

class AddBankCardActivity : PaymentSettingsHost() {
    private lateinit var binding: AddBankCardBinding
    /**
     * Stays null unless onCreateOptionsMenu inflated the card menu; the web client reaches item 0
     * through safe calls.
     */
    private var optionsMenu: Menu? = null

    /**
     * The start page; onPageFinished skips the HTML dump only for this URL.
     */
    private var currentUrl: String? = null
    /**
     * Set from the page's card title report and copied to CardRepository on success; it stays null
     * if the page never reported one.
     */
    private var cardTitle: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        super.onCreate(savedInstanceState)
        binding = AddBankCardBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if(AnalyticsHolder.instance == null){
            AnalyticsHolder.instance = FirebaseAnalytics.getInstance(this)
        }
        try {
            val params = Bundle()
            params.putString(FirebaseAnalytics.Param.SCREEN_NAME, this@AddBankCardActivity::class.java.simpleName)
            AnalyticsHolder.instance?.a(params, FirebaseAnalytics.Event.SCREEN_VIEW)
        } catch (e: Exception) {
            // analytics failures are ignored
        }
        setSupportActionBar(binding.toolbar)

        val actionBar = this.supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.title = intent.getStringExtra("EXTRA_TITLE") ?: getString(R.string.taxi_payments_card_save)

        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.loadWithOverviewMode = true
        binding.webView.clearCache(true)
        binding.webView.settings.setSupportZoom(false);
        binding.webView.settings.builtInZoomControls = false
        binding.webView.settings.defaultZoom = WebSettings.ZoomDensity.FAR
        binding.webView.settings.domStorageEnabled = true
        binding.webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        binding.webView.setPadding(0, 0, 0, 0)
        // Scale 1 with overview mode and a wide viewport makes the page open zoomed out to fit its
        // width.
        binding.webView.setInitialScale(1)
        binding.webView.settings.useWideViewPort = true
        binding.webView.isScrollbarFadingEnabled = false
        binding.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        binding.webView.webViewClient = PaymentWebViewClient(this)
        // consoleClient is a property initializer, so it already exists when onCreate runs.
        binding.webView.webChromeClient = consoleClient
        binding.webView.settings.userAgentString = System.getProperty("http.agent")
        binding.webView.requestFocusFromTouch()

        // The message box action retries fetching the page URL after an error.
        binding.messageBox.setActionClickListener {
            requestPaymentPage()
        }

        val url = intent.getStringExtra("EXTRA_URL");
        if (url.isNullOrEmpty())
            requestPaymentPage()
        else {
            currentUrl = url
            binding.webView.loadUrl(currentUrl!!)
        }
    }

    /**
     * Shows progress, then asks the server for the page URL; progress is hidden by onPageFinished
     * on success or by the error handler.
     */
    private fun requestPaymentPage() {
        binding.progress.visibility = View.VISIBLE
        binding.messageBox.reset()

        val request = HttpRequest(JSONObject::class.java)

        run {
            val location = AppContainer.location
            val cityId = location.getCityId()
            val client = ApiClient.instance
            val apiRequest = client.newRequest()
            apiRequest.add("type_query", "payture_add", false)
            apiRequest.putInt("city", cityId)
            HttpRequest.setBody(request, RequestFactory.build(client, apiRequest, RequestType.PAYMENTS))
        }

        // The "url" field becomes currentUrl before loading, so onPageFinished treats it as the
        // start page.
        request.setOnResponse { _, content ->
            currentUrl = content.optString("url")
            binding.webView.loadUrl(currentUrl!!)
        }
        request.setOnError {
            binding.progress.visibility = View.GONE
            binding.messageBox.showState("STATE_CONNECTION_ERROR")
        }

        request.send()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val group = CategoryRegistry.current.group
        // Only the TAXI group with code 1 gets the scan menu; for all others optionsMenu stays
        // null.
        if (group === CategoryGroup.TAXI && group.code == 1) {
            menuInflater.inflate(R.menu.card_menu, menu)
            optionsMenu = menu
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any other item, including the up arrow, closes the screen.
        if (item.itemId == R.id.action_scan) {
            requestPermission({ granted ->
                    if (granted) {
                        // The scan demands an expiry date and skips manual entry, confirmation and
                        // the card image, so data returns straight to onActivityResult.
                        startActivityForResult(Intent(this, CardIOActivity::class.java)
                            .putExtra(CardIOActivity.EXTRA_USE_CARDIO_LOGO, false)
                            .putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true)
                            .putExtra(CardIOActivity.EXTRA_USE_PAYPAL_ACTIONBAR_ICON, false)
                            .putExtra(CardIOActivity.EXTRA_LANGUAGE_OR_LOCALE, Injector.locales.getLanguageCode(this))
                            .putExtra(CardIOActivity.EXTRA_GUIDE_COLOR, ContextCompat.getColor(this, R.color.red_600))
                            .putExtra(CardIOActivity.EXTRA_SCAN_EXPIRY, true)
                            .putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true)
                            .putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true)
                            .putExtra(CardIOActivity.EXTRA_SUPPRESS_CONFIRMATION, true)
                            .putExtra(CardIOActivity.EXTRA_RETURN_CARD_IMAGE, false),
                            REQUEST_SCAN)
                    }
                },
                Manifest.permission.CAMERA)
        } else {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a scan result for REQUEST_SCAN is handled; each field is pushed into the page only
        // when present.
        if (requestCode == REQUEST_SCAN && data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
            val scanResult = data.getParcelableExtra<CreditCard>(CardIOActivity.EXTRA_SCAN_RESULT)
            if (scanResult != null) {
                if (!scanResult.cardNumber.isNullOrEmpty())
                    evaluateScript("setCardNumber('${scanResult.cardNumber}');")
                if (!scanResult.cardholderName.isNullOrEmpty()) {
                    // escape the name so it stays inside the JS string literal
                    val holder = scanResult.cardholderName.replace("\\", "\\\\").replace("'", "\\'")
                    evaluateScript("setCardHolder('$holder');")
                }
                if (scanResult.expiryMonth != 0 && scanResult.expiryYear != 0) {
                    // Month 7 gives "07", and a four-digit year keeps only its last two digits.
                    var mm = if (scanResult.expiryMonth < 10) "0${scanResult.expiryMonth}" else scanResult.expiryMonth.toString()
                    var yy = scanResult.expiryYear.toString()
                    if (yy.length > 2) yy = yy.substring(yy.length - 2)
                    evaluateScript("setEDate('$mm', '$yy');")
                }
            }
        }
    }

    /**
     * The result callback is null, so script return values are discarded.
     */
    private fun evaluateScript(script: String) {
        binding.webView.evaluateJavascript(script, null)
    }

    // the payment page reports its state through console messages prefixed with TF_CONSOLE_MSG
    private fun onConsoleMessage(message: String) {
        if (!message.startsWith("TF_CONSOLE_MSG")) return
        val content = message.substring("TF_CONSOLE_MSG".length)
        // The URL test is checked first, so while that URL is shown any prefixed message, even a
        // title report, ends with success. The title is stored before setResult and finish so the
        // caller can read it.
        if (content.contains("\"status_msg\":\"DONE\"") || binding.webView.url?.contains("api_general_payture_html") == true) {
            CardRepository.instance.selectedCardTitle = cardTitle
            setResult(RESULT_OK)
            finish()
        } else if (content.contains("\"status_msg\":\"FAIL\"")) finish() else if (content.startsWith("JS_FUN_GET_CARD_TITLE")) cardTitle = content.substring("JS_FUN_GET_CARD_TITLE".length)
    }

    /**
     * Returning true consumes the page's prefixed messages; all other messages fall through to the
     * default handling.
     */
    private val consoleClient = object: WebChromeClient() {
        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            if (consoleMessage.message().startsWith("TF_CONSOLE_MSG")) {
                this@AddBankCardActivity.onConsoleMessage(consoleMessage.message())
                return true
            }
            return super.onConsoleMessage(consoleMessage)
        }
    }

    private class PaymentWebViewClient(private val activity: AddBankCardActivity) : WebViewClient() {
        /**
         * Capture time, set in init; scale changes within delay of it are recorded, not corrected.
         */
        private val startTimeMillis: Long
        /**
         * In milliseconds; it is both the settle window and the minimum gap between corrections.
         */
        private val delay: Long
        /**
         * Scale as a string, last recorded during the settle window; later changes are compared
         * against it.
         */
        private var lastScale: String
        /**
         * Starts at 0, so the first change after the settle window is always corrected.
         */
        private var lastScaleTime: Long = 0

        // remembers the initial scale, later scale changes are zoomed back out
        override fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) {
            // For example, a scale of 0.5 at 1.5 s is stored as "0.5". A change to 1.0 at 5 s
            // zooms out now and again at 7 s. A further change at 6 s is ignored because only 1 s
            // has passed since the last correction.
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - startTimeMillis >= delay) {
                if (lastScale != "" + newScale && currentTimeMillis - lastScaleTime >= delay) {
                    lastScaleTime = currentTimeMillis
                    view.zoomOut()
                    view.postDelayed(DelayedViewTask(view), delay)
                }
            } else lastScale = "" + newScale
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            // The scan item is hidden while a page loads and shown again in onPageFinished.
            activity.optionsMenu?.getItem(0)?.isVisible = false
            if (url?.startsWith("js-frame:") == true) {
                // "js-frame:submit" splits into ["js-frame", "submit"], which asks the page for
                // its card title.
                val slash = url.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (slash.size > 1 && slash[1] == "submit")
                    // The script logs the title behind both prefixes, so onConsoleMessage stores
                    // it in cardTitle.
                    activity.binding.webView.loadUrl("javascript:console.log('TF_CONSOLE_MSGJS_FUN_GET_CARD_TITLE' + getCardTitle());")
            }
            view?.visibility = View.GONE
            activity.binding.progress.visibility = View.VISIBLE
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Every page except the start page logs its whole HTML with the prefix, so
            // onConsoleMessage can search it for the DONE or FAIL status.
            if (url != activity.currentUrl) activity.binding.webView.loadUrl("javascript:console.log('TF_CONSOLE_MSG'" + "+document.getElementsByTagName('html')[0].innerHTML);")
            view?.visibility = View.VISIBLE
            activity.binding.progress.visibility = View.GONE
            activity.optionsMenu?.getItem(0)?.isVisible = true
        }

        /**
         * Runs a second zoomOut after delay to undo a zoom that settles late.
         */
        private class DelayedViewTask(private val view: WebView) : Runnable {
            override fun run() {
                view.zoomOut()
            }
        }

        init {
            startTimeMillis = System.currentTimeMillis()
            delay = 2000
            lastScale = ""
        }
    }

    companion object {
        /**
         * Request code that ties the card scan result back to onActivityResult.
         */
        private const val REQUEST_SCAN = 3298
    }
}
