/*
 * Loads promo codes from Repository into the promos list and the view. It also builds the filter
 * as its own breakdown details object from the app config, and binds its lines to the view on
 * first attach. A load either replaces promos on success or shows an error state on failure.
 */
package ru.seltetia.cydera.mvp.presenter

import moxy.InjectViewState
import moxy.MvpPresenter
import unnamed.AppContainer
import unnamed.AppSettings
import unnamed.PriceBreakdown
import unnamed.Promocode
import unnamed.PromoView
import unnamed.Repository

@InjectViewState
class PaymentSettingsPromoPresenter : MvpPresenter<PromoView>() {

    val promos = ArrayList<Promocode>()
    val filter = AppContainer.instance.config.breakdown.let { source ->
        PriceBreakdown.Details(null).apply {
            discountApplied = false
            copyFrom(source)
        }
    }

    var initialized = false
    var loading = false

    fun loadPromos(fullReload: Boolean) {
        // A full reload blanks the screen and disables the filter until a result arrives, while a
        // plain reload leaves current content visible.
        if (fullReload) {
            viewState.showLoading()
            viewState.hideEmpty()
            viewState.hideContent()
            viewState.hideError()

            viewState.setFilterEnabled(false)
        }

        Repository.instance.fetchPromos(
                { list ->
                    AppSettings.instance.promoRefresh.set(false)
                    viewState.hideLoading()

                    // Old entries are cleared before adding new ones, so repeated loads never
                    // duplicate promos.
                    promos.clear()
                    viewState.clearList()
                    viewState.setFilterEnabled(true)

                    if (list.isNotEmpty()) {
                        promos.addAll(list)
                        viewState.showList()
                        viewState.showContent()
                        viewState.showPromos(promos)
                    } else {
                        viewState.hideEmpty()
                        viewState.hideContent()
                        viewState.showEmpty()
                    }
                },

                {
                    // On failure the loading and content views give way to the error view.
                    viewState.hideLoading()
                    viewState.hideContent()
                    viewState.clearList()
                    viewState.showError()
                })

    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.bindFilter(filter.lines)
    }

}
