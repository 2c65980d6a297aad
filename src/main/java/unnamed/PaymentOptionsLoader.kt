package unnamed

import ru.seltetia.cydera.ui.screens.payment.select.OrderPaymentPresenter

internal class PaymentOptionsLoader(
    private val presenter: OrderPaymentPresenter,
    private val forceRefresh: Boolean,
    private val notifyUser: Boolean
) {

    /**
     * Shows a placeholder if any payment data is missing, then loads the payments. It then shows a
     * load error, or, at most once, the delete-card example.
     */
    suspend fun load() {
        val presenter = presenter
        val cityId: Int
        val serviceType: ServiceType?
        if (presenter.mode == OrderType.ORDER) {
            cityId = (presenter.preparingOrderInteractor as PreparingOrderInteractorImpl)
                .getCityId()
            serviceType = (presenter.preparingOrderInteractor as PreparingOrderInteractorImpl)
                .getServiceType()
        } else {
            cityId = presenter.defaultCount
            val regionsInteractor = presenter.regionsInteractor
            serviceType = regionsInteractor.getCachedService(cityId)
        }
        val paymentsInteractor =
            presenter.paymentsInteractor
        val splitAllowed = presenter.isSplitAllowed
        // At most one placeholder call: the first payment type that is neither available nor cached
        if (!paymentsInteractor.hasPaymentType(
                PaymentType.CARD,
                cityId,
                splitAllowed
            ) && !PaymentsRepository.isCached(cityId)
        ) {
            presenter.viewState.showPaymentsPlaceholder()
        } else if (!paymentsInteractor.hasPaymentType(
                PaymentType.BUSINESS_CARD,
                cityId,
                splitAllowed
            ) && !CardCacheRepository.cache.let { cache ->
                synchronized(cache) {
                    cache.containsKey(cityId)
                }
            }
        ) {
            presenter.viewState.showPaymentsPlaceholder()
        } else if (!paymentsInteractor.hasPaymentType(
                PaymentType.FAMILY_SCORE,
                cityId,
                splitAllowed
            ) && !RatingsRepository.cacheValid
        ) {
            presenter.viewState.showPaymentsPlaceholder()
        }
        // Progress is shown whether or not a placeholder was shown.
        presenter.viewState.showProgress()
        val result: PaymentsResult
        if (presenter.mode == OrderType.ORDER) {
            result = presenter.paymentsInteractor
                .loadOrderPayments(
                    cityId,
                    serviceType,
                    forceRefresh,
                    notifyUser
                )
        } else {
            result = presenter.paymentsInteractor.loadPayments(
                cityId, serviceType, true, forceRefresh, notifyUser,
                true
            )
        }
        presenter.viewState.hideProgress()
        val displayPayments = result.payments
        // The list is set before the status check, so partial results still appear alongside the
        // error.
        presenter.setPaymentsList2(displayPayments)
        // PARTIALLY is handled like ERROR; neither shows the delete-card example.
        if (result.status == PaymentsStatus.PARTIALLY || result.status == PaymentsStatus.ERROR) {
            presenter.viewState?.showLoadError()
        } else {
            val properties =
                AppPreferences2.instance
            if (!properties.getBoolean("ORDER_PAYMENT_DELETE_BANK_CARD_EXAMPLE_SHOWN", false)) {
                // The index is into presenter.payments, read after setPaymentsList2 has run.
                val index = presenter.payments.indexOfFirst {
                    (it as? PaymentEntity)
                        ?.paymentInfo?.type() == PaymentType.CARD
                }
                if (index != -1) {
                    // The flag is written only when a card entry exists, so the example waits
                    // until one is listed.
                    properties.putBoolean(
                        "ORDER_PAYMENT_DELETE_BANK_CARD_EXAMPLE_SHOWN",
                        true
                    )
                    presenter.viewState.showDeleteCardExample(index)
                }
            }
        }
    }
}
