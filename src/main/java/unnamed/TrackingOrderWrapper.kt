package unnamed

/** The tracked order as OrderInteractor.publishedFlow publishes it: the order with its tracking details and changes. */
typealias TrackingOrderWrapper = OrderWithChanges
