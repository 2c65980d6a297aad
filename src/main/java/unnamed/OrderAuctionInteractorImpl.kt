package unnamed

/** The AuctionOrdersRepository implementation, under the name its callers cast to. */
typealias OrderAuctionInteractorImpl = SignalSessionManager
