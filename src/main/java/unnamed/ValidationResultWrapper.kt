package unnamed

/**
 * Carries the BaseTariffState from validation as an OrderResult2.
 */
class ValidationResultWrapper(
    val validateResult: BaseTariffState
) : OrderResult2()
