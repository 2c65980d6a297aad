package unnamed

/** Whether the order's movers fit within the tariff's limit (EditOrderWorker.validateTariff). */
sealed class MoversCheck

/** More movers than the tariff allows; [maxMovers] is its limit. */
class MoversLimitExceeded(val maxMovers: Int) : MoversCheck()

/** The movers fit within the tariff's limit, or it has none. */
object MoversWithinLimit : MoversCheck()

/** ClickListener2's name (the pickup sheet's save) for the same outcomes. */
typealias MoversCountExceeded = MoversLimitExceeded

typealias MoversCountOk = MoversWithinLimit
