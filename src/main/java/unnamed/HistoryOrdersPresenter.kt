package unnamed

/** Holds the order history interactor for the history screens (ProviderFactory4 type 12). */
class HistoryOrdersPresenter(val historyOrdersInteractor: HistoryOrdersInteractor2)
