package unnamed

/** The ids of the active orders whose status changed, under the name the diff check uses. */
typealias ActiveOrdersDiff = ActiveOrdersDiffEntity
