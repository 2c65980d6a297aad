package unnamed

/**
 * The order history as the screens and the DI graph hold it. HistoryOrdersInteractor is the one
 * implementation; callers that need its state cast to it.
 */
interface HistoryOrdersInteractor2
