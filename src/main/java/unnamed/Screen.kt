package unnamed

/**
 * What RadarPresenter holds as its current screen: the tracker of a placed order
 * (RadarOrderTracker) or the helper of an auction (RadarOrderHelper). The presenter passes its
 * lifecycle on, swaps one screen for another with release, and destroys the last one with itself.
 */
abstract class Screen {
    open fun onStart() {}

    open fun onResume() {}

    open fun onPause() {}

    open fun onStop() {}

    open fun onDestroy() {}

    /** Drops the screen's order and stops its work, before the presenter replaces it. */
    open fun release() {
        reset()
    }

    open fun reset() {}

    open fun refreshOrder() {}

    open fun onDriverInfoRequested() {}

    open fun startAuction() {}

    open fun stopAuction() {}

    /** The placed order being tracked, if this screen tracks one. */
    open fun getCurrentOrder(): AuctionOrder? = null

    /** The auction shown, if this screen shows one. */
    open fun getOrder(): AuctionOrder? = null

    /** The order the screen shows, whichever kind it is. */
    fun state(): AuctionOrder? = getCurrentOrder() ?: getOrder()

    /** Ends the screen together with the presenter. */
    fun destroy() {
        release()
        onDestroy()
    }
}
