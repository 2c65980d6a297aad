/*
 * Shows personal-account balances for each currency of the current user. It builds one model per
 * currency with its balance from PaymentEventsHub. It listens to hub events from the first view
 * attach until destroy, refreshing the models and the selected balance whenever balances change.
 */
package ru.seltetia.cydera.mvp.presenter

import moxy.InjectViewState
import moxy.MvpPresenter
import unnamed.CategoryRegistry
import unnamed.Features
import unnamed.PaymentEventsHub
import unnamed.PersonalAccountView
import unnamed.Session

@InjectViewState
class PaymentSettingsPersonalAccountPresenter : MvpPresenter<PersonalAccountView>(), PaymentEventsHub.PaymentEventsListener {

    /** Data */
    val currencies = Session.instance.currentUser()?.let { user ->
        user.currencies?.let { currencies ->
            ArrayList<PersonalAccountCurrencyModel>(currencies.size).apply {
                currencies.forEach { currency ->
                    add(PersonalAccountCurrencyModel(currency.id, currency.name,
                            PaymentEventsHub.instance.balanceOf(currency.id)))
                }
            }
        }
    }

    /**
     * Falls back to 0 when CategoryRegistry has no current selection.
     */
    var selectedCurrencyId = CategoryRegistry.instance.currentSelection()?.id ?: 0


    /** State */
    var initialized = false
    var editing = false


    fun updateView() {
        // The currency switch is enabled only when there are at least two currencies, so null,
        // zero or one currency disables it.
        viewState.setCurrencySwitchEnabled(currencies != null && currencies.size > 1)
        viewState.showSelectedBalance(PaymentEventsHub.instance.balanceOf(selectedCurrencyId), selectedCurrencyId)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        updateView()
        // The registration here is paired with the unregister in onDestroy, so the hub holds this
        // presenter only while it is alive.
        PaymentEventsHub.instance.register(this)
        viewState.showCurrencies(currencies)
        if (Features.instance.isPersonalAccountEnabled)
            viewState.showEditControls()
        else
            viewState.showReadOnlyControls()
    }

    override fun onDestroy() {
        super.onDestroy()
        PaymentEventsHub.instance.unregister(this)
    }

    override fun onBalancesChanged() {
        // Balances are updated in place on the existing models, so the same list instance is
        // passed to the view again.
        currencies?.forEach { it.balance = PaymentEventsHub.instance.balanceOf(it.currency_id) }
        viewState.showCurrencies(currencies)
        updateView()
    }

    override fun onPaymentMethodsChanged() {}

    /**
     * Does nothing unless editing is set, so repeated calls send exitEditMode at most once.
     */
    fun cancelEditing() {
        if (editing) {
            editing = false
            viewState.exitEditMode()
        }
    }


    data class PersonalAccountCurrencyModel(val currency_id: Int, val currency_name: String, var balance: Int)
}
