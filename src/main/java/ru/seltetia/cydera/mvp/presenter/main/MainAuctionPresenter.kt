/*
 * Moxy presenter that turns events from several sources into commands on an AuctionView: analytics
 * state, order and payment events, notifier, price sync and category registry. Most callbacks pass
 * their arguments straight to viewState. onFirstViewAttach registers the presenter with
 * AppContainer, Notifier and CategoryRegistry, and onDestroy removes it again, so callbacks from
 * those three arrive only between attach and destroy. syncViewPriceState reads the global
 * Analytics state and the slot for the active key on every call, and lastPrice stops the same
 * new-price text from being shown twice in a row. At first attach, and when a payment completes,
 * the session entry that matches the selected category is shown.
 */
package ru.seltetia.cydera.mvp.presenter.main

import moxy.InjectViewState
import moxy.MvpPresenter
import org.json.JSONObject
import unnamed.ActiveOrder
import unnamed.Analytics
import unnamed.AppContainer
import unnamed.AuctionOrder
import unnamed.AuctionView
import unnamed.CardCategories
import unnamed.CategoryRegistry
import unnamed.Limits
import unnamed.Logger
import unnamed.Notifier
import unnamed.OrderEvents
import unnamed.OrderItemsAdapter
import unnamed.OrderState
import unnamed.PaymentFlow
import unnamed.PaymentProcessor
import unnamed.PriceSync
import unnamed.Session

@InjectViewState
class MainAuctionPresenter : MvpPresenter<AuctionView>(), Analytics.Listener, OrderEvents, OrderState.Listener, Notifier.Listener, PriceSync.Listener, CardCategories.Listener {

    /**
     * Prefix for the log line written by syncViewPriceState.
     */
    private val logTag = "MainOrderPresenter"
    private val priceSync = PriceSync(this, this)
    /**
     * Passed as the id to priceSync.request; starts at -1.
     */
    private var pendingId = -1
    /**
     * New-price text last shown; compared in the PRICE_OK branch to skip repeats.
     */
    private var lastPrice: String? = null

    /**
     * When priceSync.request returns false, the view is re-synced from the current Analytics state
     * without refresh, and the auto-type error is shown too if that state is INCORRECT_TYPE_AUTO.
     */
    private fun requestPrice(forceRefresh: Boolean = false) {
        if (!priceSync.request(pendingId, forceRefresh, false)) {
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
        viewState.showSlotsChanged()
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
        // The limit notice appears only when Limits.check(true) returns true; otherwise the
        // callback does nothing.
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
        // Until auth is ready this callback is ignored, so the auto-type option is not redrawn.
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
        viewState.showReset()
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
     * Unregisters from the three registries joined in onFirstViewAttach, so the shared instances
     * stop holding and calling a destroyed presenter.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppContainer.shared.removeListener(this)
        Notifier.instance.removeListener(this)
        CategoryRegistry.instance.removeListener(this)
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

    override fun onPaymentState(state: PaymentFlow.State) {
        // Every payment state other than COMPLETE is ignored here.
        if (state == PaymentFlow.State.COMPLETE)
            showSelectedOrder()
    }

    override fun onPaymentError(type: PaymentProcessor.Kind, error: PaymentProcessor.Failure, extra: JSONObject?) {
        viewState.onPaymentError(type, error, extra)
    }

    /**
     * With no category selected the id falls back to 0. If the session has no group, or no entry
     * has that id, nothing is shown and no error is raised.
     */
    private fun showSelectedOrder() {
        val id = CategoryRegistry.instance.selected()?.id ?: 0
        val entries = Session.shared.group()?.entries ?: return
        val entry = entries.find { it.id == id } ?: return
        viewState.showSelectedEntry(entry)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Shows the selected entry before registering, so the first render does not wait for an
        // event.
        showSelectedOrder()
        AppContainer.shared.addListener(this)
        Notifier.instance.addListener(this)
        CategoryRegistry.instance.addListener(this)
    }

    /**
     * 0 hides the spinner, the order panel and the error; 1 keeps the spinner; 2 keeps the order
     * panel. The error is hidden for every value.
     */
    private fun resetViews(state: Int) {
        if (state != 1)
            viewState.hideSpinner()
        if (state != 2)
            viewState.hideOrderPanel()
        viewState.hideError()
    }

    /**
     * The price is built from the current data's id and code before the branch runs, so it
     * reflects whatever data is current at this call.
     */
    private fun syncViewPriceState(refresh: Boolean) {
        val state = Analytics.currentState
        val slot = Analytics.slots?.forKey(AppContainer.shared.getActiveKey())
        val data = AppContainer.shared.data
        val price = Analytics.Price.of(data.current().id, data.current().code)
        Logger.log(logTag, "sync_view_price_state ${data.current()} $state", false)
        when (state) {
            Analytics.State.PRICING   ->
                resetViews(0)

            Analytics.State.PRICE_OK  -> {
                resetViews(0)
                viewState.showPrice(price, refresh)
                val text = slot?.newPrice?.text
                // Text is shown only when it is non-empty and differs from lastPrice. For example,
                // "A" is shown, a second "A" is skipped, and a later "B" is shown.
                if (!text.isNullOrEmpty() && (lastPrice == null || lastPrice != text)) {
                    lastPrice = text
                    viewState.showPriceText(price.value, text)
                    // Clears the text in the slot found again by the active key, so the same text
                    // is not read from the slot on a later sync.
                    Analytics.slots?.forKey(AppContainer.shared.getActiveKey())?.newPrice?.text = null
                }
            }

            Analytics.State.INCORRECT_TYPE_AUTO -> {
                // Keeps the order panel visible so that the incorrect-type message and the retry
                // can go with it.
                resetViews(2)
                viewState.showIncorrectType()
                viewState.showRetry(refresh)
            }

            else                      -> {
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
        // Runs after every branch: PRICING shows the pricing indicator and every other state shows
        // idle, both with the same refresh flag.
        if (state == Analytics.State.PRICING) viewState.showPricing(refresh) else viewState.showIdle(refresh)
    }
}
