package unnamed

/**
 * Holds what the saved trip templates page needs to turn a template into the order being prepared:
 * the order form, the payment methods and the tariffs.
 */
class FavoriteTemplateInteractor(
    val preparingOrderInteractor: PreparingOrderInteractor,
    val paymentsInteractor: PaymentsInteractor,
    val tariffsInteractor: TariffManager
) {
    /**
     * Fills the order being prepared from [template]: route (reversed when [isRevert]), tariff,
     * options and payment. The parts are set silently and published in one batch.
     */
    suspend fun retryOrder(template: FavoriteTemplate, isRevert: Boolean) {
        val interactor = preparingOrderInteractor as PreparingOrderInteractorImpl
        val addresses = if (isRevert) template.addresses.reversed() else template.addresses
        interactor.setPickUpAddress(addresses.firstOrNull(), silent = true)
        interactor.updateDropOffAddresses(addresses.drop(1), true)
        tariffsInteractor.getTariff(template.tariffId)?.let { interactor.selectTariff(it, silent = true, force = true) }
        interactor.setOptions(template.options, true)
        val payment = template.paymentInfo
            ?: paymentsInteractor.resolvePayment(interactor.cityId, template.paymentType, template.bankCardId ?: template.companyId)
        if (payment != null) {
            interactor.setPayment(payment, true)
        }
        interactor.emitChangeTypes(*FormPart.values())
    }
}
