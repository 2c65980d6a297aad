package unnamed

/**
 * PaidWaitingTimer's current waiting rate: the tariff and the distance it was worked out for, the
 * chosen minutes value in seconds, and the price of one paid minute.
 */
class DelayInfo(val tariffId: Int, val distance: Int, val seconds: Int, val minutePrice: Double)
