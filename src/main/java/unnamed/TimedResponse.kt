/*
 * Pairs an OffersState with a Long timestamp, both read-only.
 */
package unnamed

class TimedResponse(val timestamp: Long, val response: OffersState)
