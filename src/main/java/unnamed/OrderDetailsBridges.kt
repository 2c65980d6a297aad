package unnamed

// OrderDetailsPresenter.applyChanges names the edit transaction in another form.

/** The order as edited so far. */
val EditOrderTransaction.data: EditingData get() = editingData

/** The movers count the tariff conflict offered; the movers type stays as it is. */
fun EditOrderTransaction.setMovers(movers: Int) = changeMovers(movers, editingData.order.truckOptions.helpType)

/** The order's tariff in the draft's form (ServiceOrderItem): its tariff, service and city. */
val TgfOrder.vehicleClass: ServiceOrderItem get() = ServiceOrderItem(tariffId, service ?: ServiceType.DEFAULT, cityId, null)

/** The tariff (type auto) id of the order's tariff. */
val ServiceOrderItem.typeId: Int get() = tariffId

/** The tariff the conflict offers; [currentTariffId] is the order's tariff before the change. */
@Suppress("UNUSED_PARAMETER")
fun EditOrderTransaction.setTariff(tariffId: Int, currentTariffId: Int) = changeTariff(tariffId)

/** The tariff's id, the form the edit conflicts hand on. */
fun Tariff.value(): Int = id

/** The edit conflict where the tariff asks for one of its required options. */
typealias OrderEventEffect = TariffOptionsState

// The conflict's three fields under the names handleResult reads, in their order.
val TariffOptionsState.mode: Tariff get() = tariff
val TariffOptionsState.trip: Set<Int> get() = requiredOptionIds
val TariffOptionsState.service: Set<Int> get() = selectedOptionIds

/** The city lets the client reach the assigned driver from the order (the driver chat). */
val SettingsEntity.sttAvailable: Boolean get() = enable_driver_chat

object OrderConstants {
    /** How long after the order time it can be rated and tipped: a day (this project's choice). */
    @JvmField
    val RATE_WINDOW: Long = java.util.concurrent.TimeUnit.DAYS.toMillis(1)
}
