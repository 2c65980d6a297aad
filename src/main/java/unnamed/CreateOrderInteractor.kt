package unnamed

/**
 * Creates orders. OrderPriceService implements it; its results flow carries each created order.
 */
interface CreateOrderInteractor
