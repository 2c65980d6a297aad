package unnamed

// RadarOrderTracker's names for the OrderState subtypes (OrderStateFactory builds them); with
// InternalOrderState (a car being searched for) they are the six kinds of the sealed OrderState.

/** The driver is on the way. */
typealias AssignedState = ActionFlagged

/** The car has arrived. */
typealias ArrivedState = InternalOrderCarStatus

/** The trip is under way. */
typealias ExecutingState = OrderStatusInfo

typealias CanceledState = CanceledStatus

typealias CompletedState = InternalOrderCarState

/**
 * An accepted order that is held back rather than searched for (the flag OrderResponseParser sets:
 * a cross-city order, or one whose time is not yet near). The main screen opens the radar only for
 * the search stage (isSearching); on the radar such an order is left for the order-accepted screen.
 */
fun InternalOrderState.isExpired(): Boolean = enabled
