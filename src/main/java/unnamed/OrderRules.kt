package unnamed

/** The order rules that ActiveOrdersInteractor and HistoryOrdersInteractor take; they need no inputs. */
class OrderRules
