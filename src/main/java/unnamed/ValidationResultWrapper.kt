package unnamed

/**
 * Carries the BaseTariffState from validation as an OrderChangeResult.
 */
class ValidationResultWrapper(
    val validateResult: BaseTariffState
) : OrderChangeResult()
