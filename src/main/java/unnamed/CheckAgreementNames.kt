package unnamed

import ru.seltetia.cydera.ui.screens.main.order.mvp.MainOrderPresenter

/** The sync whose answer tells whether the user has accepted the auction rules. */
internal val MainOrderPresenter.userAgreementsInteractor: SyncManager
    get() = orderTracker

/** Shows the auction rules to accept, the command MainOrderPresenter.checkOrders gives in that case. */
internal fun AuctionView.showUserAgreements() = openAuctionRules()
