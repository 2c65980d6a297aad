package unnamed

/** The active orders diff watcher under the name the orders interactor and the DI graph use. */
typealias LoggerRouter = ActiveOrdersDiffWatcher
