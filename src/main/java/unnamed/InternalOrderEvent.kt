package unnamed

/** An event on the app's internal order bus; [publisherTag] names the interactor that sent it. */
open class InternalOrderEvent(val publisherTag: String) {
    /** An order was cancelled. */
    class CancelOrderEvent(publisherTag: String) : InternalOrderEvent(publisherTag)

    /** An order was created for [orderId]. */
    class CreateOfferEvent(val orderId: Long, publisherTag: String) : InternalOrderEvent(publisherTag)
}
