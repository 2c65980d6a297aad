package unnamed

/**
 * Holds what the saved trip templates page needs to turn a template into the order being prepared:
 * the order form, the payment methods and the tariffs.
 */
class FavoriteTemplateInteractor(
    val preparingOrderInteractor: PreparingOrderInteractor,
    val paymentsInteractor: PaymentsInteractor,
    val tariffsInteractor: TariffManager
)
