package unnamed

import kotlinx.coroutines.CoroutineScope
import moxy.presenterScope
import ru.seltetia.cydera.ui.screens.radar.RadarActivity
import ru.seltetia.cydera.ui.screens.radar.RadarPresenter

// ClickListener2 kind 27 (the radar auction sheet's confirm button) names the radar presenter's
// price offer in another form: the offer state is the presenter itself, the offered order its
// current auction order, the send job its auctionJob.

fun RadarActivity.radarPresenter(): RadarPresenter = presenter

typealias PriceOfferState = RadarPresenter

/** The price offer state: the presenter. */
val RadarPresenter.offerState: Any? get() = this

/** The auction order whose price is offered, or null when the radar shows no auction order. */
val RadarPresenter.offer: AuctionOrderEntity? get() = currentState() as? AuctionOrderEntity

/** The running price offer. */
var RadarPresenter.sendJob: CoroutineJob?
    get() = auctionJob
    set(value) { auctionJob = value }

val RadarPresenter.scope: CoroutineScope get() = presenterScope

/** The auction order the sheet shows. */
val RadarViewController.selectedItem: AuctionOrder? get() = order

typealias PriceOffer = AuctionOrderEntity

/** PriceFormatter takes the city whose currency prices the order. */
val AuctionOrderEntity.currencyId: Int get() = cityId
