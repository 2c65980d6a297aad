/*
 * Adds a bank card through a web page. onCreate configures a WebView with JavaScript and DOM
 * storage, then loads the URL from EXTRA_URL or, without one, launches a status check coroutine.
 * The message box's action goes to onMessageBoxClick, which retries the same way, reloading the
 * stored url or restarting the check. The coroutine scope lives as long as the activity.
 */
package ru.seltetia.cydera.ui.screens.payment.add_bank_card

import ru.seltetia.cydera.R
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import unnamed.AddBankCardBinding
import unnamed.AddBankCardChromeClient
import unnamed.AddBankCardStatusCheck
import unnamed.ComponentHolder
import unnamed.PaymentsRepository
import unnamed.BaseActivity
import unnamed.PreparingOrderInteractor
import unnamed.ViewUtils
import unnamed.PaymentWebViewClient
import unnamed.ScopeFactory
import unnamed.FunctionDispatcher
import unnamed.WindowHelper
import unnamed.WindowInsetsPaddingHandler
import unnamed.trackActivity

class AddBankCardActivity : BaseActivity() {
    
    lateinit var binding: AddBankCardBinding
    lateinit var cardRepository: PaymentsRepository
    private lateinit var orderInteractor: PreparingOrderInteractor
    
    /**
     * Set only from a non-empty EXTRA_URL; while it is null, retries run the status check instead
     * of reloading a page.
     */
    var url: String? = null
    var cardTitle: String? = null
    
    private val coroutineScope: CoroutineScope = ScopeFactory.createScope()
    /**
     * Kept so startStatusCheck can tell whether a check is still active.
     */
    private var statusCheckJob: Job? = null
    
    private val webChromeClient: AddBankCardChromeClient = AddBankCardChromeClient(this)
    
    override fun onCreate(savedInstanceState: Bundle?) {
        WindowHelper.applyEdgeToEdge(window, false)
        super.onCreate(savedInstanceState)
        trackActivity()

        val component = ComponentHolder.getAppComponent()
        cardRepository = component.bankCardsInteractorProvider.get() as PaymentsRepository
        orderInteractor = component.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
        
        binding = AddBankCardBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Falls back to the default title string when the intent has no EXTRA_TITLE.
        supportActionBar?.setTitle(intent.getStringExtra("EXTRA_TITLE") ?: getString(R.string.add_bank_card_title))
        ViewUtils.applyInsets(binding.root, WindowInsetsPaddingHandler(this, 1))

        binding.webView.apply {
            settings.javaScriptEnabled = true
            settings.setLoadWithOverviewMode(true)
            // Clears the WebView cache, disk files included, before any page is loaded.
            clearCache(true)
            settings.setSupportZoom(false)
            settings.builtInZoomControls = false
            settings.defaultZoom = WebSettings.ZoomDensity.FAR
            settings.domStorageEnabled = true
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            setPadding(0, 0, 0, 0)
            setInitialScale(1)
            settings.useWideViewPort = true
            isScrollbarFadingEnabled = false
            scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            webViewClient = PaymentWebViewClient(this@AddBankCardActivity)
            webChromeClient = this@AddBankCardActivity.webChromeClient
            // Replaces the WebView's default user agent with the JVM http.agent property.
            settings.userAgentString = System.getProperty("http.agent")
            requestFocusFromTouch()
        }

        // Listener for the message box action button
        binding.messageBox.onActionClickListener = { FunctionDispatcher(target = this, type = 5)(it) }
        
        // An empty URL counts as missing, so the screen falls back to the status check.
        val extraUrl = intent.getStringExtra("EXTRA_URL")
        if (!extraUrl.isNullOrEmpty()) {
            url = extraUrl
            binding.webView.loadUrl(extraUrl)
        } else {
            startStatusCheck()
        }
    }

    /**
     * Every menu item, the home-up arrow included, closes the screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        finish()
        return super.onOptionsItemSelected(item)
    }
    
    /** The message box's action: hides it and loads the card page again, or repeats the check. */
    fun onMessageBoxClick() {
        binding.messageBox.hide()
        val pageUrl = url
        if (pageUrl != null) binding.webView.loadUrl(pageUrl) else startStatusCheck()
    }

    // Starts the check unless one is still running
    private fun startStatusCheck() {
        if (statusCheckJob?.isActive == true) return
        // A finished or cancelled job counts as not running, so a new check replaces it in
        // statusCheckJob.
        statusCheckJob = coroutineScope.launch(block = AddBankCardStatusCheck(this, null))
    }

    // Ends a check still running, so it no longer holds or updates the closed screen.
    override fun onDestroy() {
        coroutineScope.cancel()
        super.onDestroy()
    }
    
    companion object {
        const val FLAG_NONE = 0
    }
}
