package unnamed

/**
 * A change of an order in edit that the user may accept after a tariff conflict; accepting it goes
 * back through OrderDetailsPresenter.applyChanges.
 */
sealed class OrderChanges

/** The tariff allows another number of movers: set that number together with the tariff. */
class MoversChange(val movers: Int, val tariff: Int) : OrderChanges()

/** The tariff allows another number of trucks: set that count on service 1002. */
class TruckCountChange(val truckCount: Int) : OrderChanges()
