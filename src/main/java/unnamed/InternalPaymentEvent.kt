package unnamed

/** An event on the app's internal payments bus; [publisherTag] names the interactor that sent it. */
open class InternalPaymentEvent(val publisherTag: String)
