package unnamed

/** The order screens' view as PlaceOrderLambda names it (BaseOrderPresenter's view type). */
typealias BaseOrderView = AuctionView
