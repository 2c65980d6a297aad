package unnamed

/** A signal about an order or its driver, as the signals socket delivers it to the order trackers. */
abstract class EventHolder
