/*
 * Loads the payment options for an OrderPaymentPresenter and updates its view. In ORDER mode the
 * city and service type come from the preparing-order interactor. Otherwise they come from
 * presenter.defaultCount and a cached service lookup. After progress is shown, the payments
 * interactor refreshes the list, and the presenter stores the result. The view then shows an
 * error, or once shows the delete-card example at the first bank card.
 */
package unnamed

import ru.seltetia.cydera.ui.screens.payment.select.OrderPaymentPresenter

internal class PaymentOptionsLoader(
    private val presenter: OrderPaymentPresenter,
    private val forceRefresh: Boolean,
    private val notifyUser: Boolean
) {

    suspend fun load() {
        val presenter = presenter
        val cityId: Int
        val serviceType: ServiceType?
        if (presenter.mode == PaymentScreenMode.ORDER) {
            cityId = (presenter.preparingOrderInteractor as PreparingOrderInteractorImpl)
                .cityId
            serviceType = (presenter.preparingOrderInteractor as PreparingOrderInteractorImpl)
                .serviceType
        } else {
            cityId = presenter.defaultCount
            val regionsInteractor = presenter.featureFlags
            serviceType = regionsInteractor.getCachedService(cityId)
        }
        val paymentsInteractor =
            presenter.paymentsInteractor
        val splitAllowed = presenter.isSplitAllowed()
        // At most one placeholder call: the first payment type that is neither available nor cached
        if (!paymentsInteractor.isAvailable(
                PaymentType.CARD,
                cityId,
                splitAllowed
            ) && !presenter.paymentsConfig.isCachedPayment(cityId)
        ) {
            presenter.viewState.showOrderLoadingProgress()
        } else if (!paymentsInteractor.isAvailable(
                PaymentType.BUSINESS_CARD,
                cityId,
                splitAllowed
            ) && !CardCacheRepository.cache.let { cache ->
                synchronized(cache) {
                    cache.containsKey(cityId)
                }
            }
        ) {
            presenter.viewState.showOrderLoadingProgress()
        } else if (!paymentsInteractor.isAvailable(
                PaymentType.FAMILY_SCORE,
                cityId,
                splitAllowed
            ) && !RatingsRepository.cacheValid
        ) {
            presenter.viewState.showOrderLoadingProgress()
        }
        // This call runs whatever the checks above found.
        presenter.viewState.showOrderLoadingProgress()
        val result: PaymentsResult
        if (presenter.mode == PaymentScreenMode.ORDER) {
            result = presenter.paymentsInteractor
                .updatePaymentsList(
                    cityId,
                    serviceType,
                    forceRefresh,
                    notifyUser
                )
        } else {
            // Outside ORDER mode a six-argument overload is used, with a fixed true in the third
            // and sixth places.
            result = presenter.paymentsInteractor.updatePaymentsList(
                cityId, serviceType, true, forceRefresh, notifyUser,
                true
            )
        }
        presenter.viewState.showOrderLoadingProgressStart()
        val displayPayments = result.payments
        // The list is stored before the status is checked, so payments from an ERROR result are
        // still set.
        presenter.setPaymentsList(displayPayments)
        // An error shows the load error and no delete-card example.
        if (result.status == ResultStatus.ERROR) {
            presenter.viewState?.showPaymentsPartialLoadError()
        } else {
            presenter.viewState.showPaymentsPartiallyLoadedError()
            val properties =
                DefaultPreferences.instance
            // The flag defaults to false, so on the first run the example counts as not yet shown.
            if (!properties.getBoolean("ORDER_PAYMENT_DELETE_BANK_CARD_EXAMPLE_SHOWN", false)) {
                // This searches the list just set, and as? skips entries that are not
                // PaymentEntity.
                val index = presenter.payments.indexOfFirst {
                    (it as? PaymentEntity)
                        ?.paymentInfo?.type() == PaymentType.CARD
                }
                // With no bank card the flag stays unset, so the search repeats on the next load.
                if (index != -1) {
                    properties.putBoolean(
                        "ORDER_PAYMENT_DELETE_BANK_CARD_EXAMPLE_SHOWN",
                        true
                    )
                    // The view gets the card's position: a card at index 2 gives setCounter(2).
                    presenter.viewState.setCounter(index)
                }
            }
        }
    }
}
