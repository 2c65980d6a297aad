package unnamed

class LoadStringsLambda(private val owner: SignalSessionManager, private val strings: Array<String>) {
    suspend operator fun invoke(): Any? {
        // Returns whatever setAuctionOrdersViewed yields for these strings, unchanged.
        return owner.repository.setAuctionOrdersViewed(strings)
    }

}
