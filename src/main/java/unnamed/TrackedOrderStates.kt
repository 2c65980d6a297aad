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
