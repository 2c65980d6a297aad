/*
 * Moxy presenter that turns analytics, order, notifier and price-sync events into commands on an
 * OrderView, mostly by forwarding arguments straight to viewState. It registers with AppContainer
 * and Notifier on first attach and unregisters from them on destroy. syncViewPriceState rebuilds
 * the price views from the global Analytics state. When featureEnabled is set, it also controls
 * whether the price is visible, depending on toggle 1. Two public entry points drive pendingId:
 * restoreSavedValue sets it from a stored positive price, and resetPendingAndReload sets it back
 * to -1 and forces a new price request.
 */
package ru.seltetia.cydera.mvp.presenter.main

import moxy.InjectViewState
import moxy.MvpPresenter
import org.json.JSONObject
import unnamed.ActiveOrder
import unnamed.Analytics
import unnamed.AppContainer
import unnamed.AuctionOrder
import unnamed.Connectivity
import unnamed.FeatureFlags
import unnamed.Limits
import unnamed.Logger
import unnamed.Notifier
import unnamed.OrderEvents
import unnamed.OrderItemsAdapter
import unnamed.OrderState
import unnamed.OrderView
import unnamed.PaymentProcessor
import unnamed.PriceSync
import unnamed.Toggles

@InjectViewState
class MainOrderPresenter : MvpPresenter<OrderView>(), Analytics.Listener, OrderEvents, OrderState.Listener, Notifier.Listener, PriceSync.Listener {

    /**
     * Prefix for the log line written by syncViewPriceState.
     */
    private val logTag: String = "MainOrderPresenter"
    private val priceSync = PriceSync(this, this)
    /**
     * Id passed to priceSync.request. It is -1 at start and after resetPendingAndReload, and
     * restoreSavedValue sets it to the price it finds.
     */
    private var pendingId = -1
    /**
     * Read once when the presenter is built, so later changes to the flag do not reach this
     * instance.
     */
    private val featureEnabled: Boolean = FeatureFlags.orderPrices.isEnabled
    /**
     * New-price text last shown; compared in the PRICE_OK branch to skip repeats.
     */
    private var lastPrice: String? = null

    private fun requestPrice(forceRefresh: Boolean = false, repeat: Boolean = false) {
        // Passes repeat before forceRefresh. A false result re-syncs the view without refresh, and
        // also shows the auto-type error if the state is INCORRECT_TYPE_AUTO.
        if (!priceSync.request(pendingId, repeat, forceRefresh)) {
            syncViewPriceState(false)
            if (Analytics.currentState == Analytics.State.INCORRECT_TYPE_AUTO)
                viewState.showAutoTypeError()
        }
    }

    /**
     * Any analytics state change redraws the three option fields, then re-syncs the price views
     * without refresh.
     */
    override fun onStateChanged(state: Analytics.State) {
        viewState.showOptions(OrderItemsAdapter.Field.TYPE_AUTO, OrderItemsAdapter.Field.RENT_TIME, OrderItemsAdapter.Field.LOADERS)
        syncViewPriceState(false)
    }

    override fun onSlotsChanged() {
        // A slot change only shows the pricing indicator; it does not run a full price sync.
        viewState.showPricing(false)
    }

    override fun showStateItems(what: Array<OrderState.Item>) {
        viewState.showStateItems(what)
    }

    override fun handleAuctionOrder(order: AuctionOrder, details: Int, status: Int) {
        viewState.showAuctionOrder(order, details, status)
    }

    override fun awaiting() {
        viewState.showOrderAwaiting()
    }

    override fun reasonFromQuota() {
        // The limit notice appears only when Limits.check(true) returns true.
        if (Limits.check(true)) {
            viewState.showLimitReached()
        }
    }

    override fun active(order: ActiveOrder, details: Int, status: Int) {
        viewState.showActiveOrder(order, details, status)
    }

    override fun activeOrderUpdate(order: ActiveOrder) {
        viewState.showActiveOrderUpdate(order)
    }

    override fun onAuthCheck() {
        // Until auth is ready this callback is ignored.
        if (AppContainer.shared.auth.isReady())
            viewState.showOptions(OrderItemsAdapter.Field.TYPE_AUTO)
    }

    override fun onOrderDataChanged() {
        viewState.showOrderData(AppContainer.shared.data.current())
    }

    override fun onStart() {
        viewState.showLoadStarted()
    }

    override fun onFinish() {
        viewState.showLoadFinished()
    }

    override fun onReset() {
        // A reset puts the view into the idle state without refresh.
        viewState.showIdle(false)
    }

    override fun onResponse(error: JSONObject?) {
        viewState.showResponse(error)
    }

    override fun refresh() {
        viewState.showRefresh()
    }

    override fun onTimeout() {
        viewState.showTimeout()
    }

    override fun onNetworkError() {
        viewState.showNetworkError()
    }

    override fun captchaRequired() {
        viewState.showCaptchaRequired()
    }

    override fun captchaRequiredTimedOut() {
        viewState.showCaptchaTimedOut()
    }

    /**
     * Unregisters from the two registries joined in onFirstViewAttach.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppContainer.shared.removeListener(this)
        Notifier.instance.removeListener(this)
    }

    override fun connected() {
        viewState.showConnected()
    }

    override fun askQuestion(question: String, done: (String) -> Unit, cancel: () -> Unit) {
        viewState.askQuestion(question, done, cancel)
    }

    override fun askInput(type: Int, onSuccess: (String) -> Unit, onCanceled: () -> Unit) {
        viewState.askInput(type, onSuccess, onCanceled)
    }

    override fun askRepeat(repeat: () -> Unit, cancel: () -> Unit) {
        viewState.askRepeat(repeat, cancel)
    }

    override fun askConfirm(repeat: () -> Unit, cancel: () -> Unit) {
        viewState.askConfirm(repeat, cancel)
    }

    override fun onPaymentError(type: PaymentProcessor.Kind, error: PaymentProcessor.Failure, extra: JSONObject?) {
        viewState.onPaymentError(type, error, extra)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        AppContainer.shared.addListener(this)
        Notifier.instance.addListener(this)
    }

    private fun resetViews(state: Int) {
        if (state != 1)
            viewState.hideSpinner()
        if (state != 2)
            viewState.hideOrderPanel()
        viewState.hideError()
    }

    private fun syncViewPriceState(refresh: Boolean) {
        val state = Analytics.currentState
        val slot = Analytics.slots?.forKey(AppContainer.shared.getActiveKey())
        val data = AppContainer.shared.data
        val price = Analytics.Price.of(data.current().id, data.current().code)
        Logger.log(logTag, "sync_view_price_state ${data.current()} $state", false)
        when (state) {
            // Unlike the other branches, the pricing indicator is shown inside this branch.
            Analytics.State.PRICING    -> {
                resetViews(0)
                viewState.showPricing(refresh)
            }

            Analytics.State.PRICE_OK   -> {
                resetViews(0)
                viewState.showPrice(price, refresh)
                val text = slot?.newPrice?.text
                // Text is shown only when it is non-empty and differs from lastPrice. For example,
                // "A" is shown, a second "A" is skipped, and a later "B" is shown.
                if (!text.isNullOrEmpty() && (lastPrice == null || lastPrice != text)) {
                    lastPrice = text
                    viewState.showPriceText(price.value, text)
                    // Clears the slot's text only when the slot and its newPrice exist, so the
                    // same text is not shown again on a later sync.
                    Analytics.slots?.forKey(AppContainer.shared.getActiveKey())?.newPrice?.let {
                        it.text = null
                    }
                }
            }

            Analytics.State.INCORRECT_TYPE_AUTO -> {
                // Keeps the order panel visible so that the incorrect-type message and the retry
                // can go with it.
                resetViews(2)
                viewState.showIncorrectType()
                viewState.showRetry(refresh)
            }

            else                       -> {
                // Every state not matched above shows loading first and is then handled by its
                // ordinal.
                viewState.showLoading(refresh)
                // the remaining states are told apart by their position in Analytics.State
                when (state.ordinal) {
                    2    -> resetViews(0)
                    // Shows the API error when Analytics holds one, otherwise the generic
                    // unavailable message.
                    5    -> {
                        resetViews(0)
                        val error = Analytics.lastError()
                        if (error != null)
                            viewState.showApiError(error)
                        else
                            viewState.showUnavailable()
                    }
                    7    -> resetViews(0)
                    else -> {
                        // Any other ordinal keeps the spinner and shows unavailable.
                        resetViews(1)
                        viewState.showUnavailable()
                    }
                }
            }
        }
        // When featureEnabled is false, visibility is left untouched. Otherwise the price is
        // visible only when toggle 1 is on and the state is PRICE_OK.
        if (featureEnabled) {
            if (Toggles.isOn(1))
                if (Analytics.currentState == Analytics.State.PRICE_OK) viewState.showPriceVisible(true) else viewState.showPriceVisible(false)
            else
                viewState.showPriceVisible(false)
        }
    }

    /**
     * Does nothing unless both toggle 1 and featureEnabled are on. When offline, the user is told
     * to go online and nothing is stored.
     */
    fun restoreSavedValue() {
        if (Toggles.isOn(1) && featureEnabled) {
            if (!Connectivity.isOnline()) {
                viewState.showOnlineRequired()
                return
            }
            val id: Int = AppContainer.shared.data.current().id
            // Uses the slot's price when Analytics has a slot for this id, and falls back to
            // lookupPrice when slots are null or no slot is found.
            val price = (Analytics.slots?.find(id)?.price() ?: Analytics.lookupPrice(id))
            // Only a positive price is kept: 0 or a negative value leaves pendingId and the view
            // unchanged.
            if (price > 0) {
                pendingId = price
                viewState.showSuggested(price, price)
            }
        }
    }

    /**
     * Redraws the three fields, then sets pendingId back to -1 before the forced request, so the
     * request no longer carries a restored value.
     */
    fun resetPendingAndReload() {
        viewState.showOptions(OrderItemsAdapter.Field.TYPE_AUTO, OrderItemsAdapter.Field.TIME_OF_ARRIVAL, OrderItemsAdapter.Field.OPTIONS)
        pendingId = -1
        requestPrice(forceRefresh = true)
    }
}
