package unnamed

/** An event on the app's internal order bus; [publisherTag] names the interactor that sent it. */
open class InternalOrderEvent(val publisherTag: String)
