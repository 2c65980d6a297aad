package unnamed

class OptionsUpdateFunction(
    val sessionCache: AppPreferences,
    val optionsInteractor: OptionsInteractor,
    val moversHelper: MoversHelper,
    val driverInteractor: DriverInteractor,
    val orderTracker: OrderTracker,
    val tariffsInteractor: TariffManager,
    val scopeHolder: ScopeHolder
) : (Int?, CarVehicleType?, Set<Int>?, PaymentType?, String?, Int?) -> Unit {

    override fun invoke(
        num: Int?, vehicleType: CarVehicleType?, optionIds: Set<Int>?,
        currentPaymentType: PaymentType?, currentPaymentTypeName: String?,
        currentOrderId: Int?
    ) {
        // Payment type and name are stored on every call, before the one-shot steps below.
        StatusSyncHelper.currentPaymentType = currentPaymentType
        StatusSyncHelper.currentPaymentTypeName = currentPaymentTypeName
        val statusScope = StatusSyncHelper.scope
        val availableOptionIdsProp: ResourceHolder = sessionCache.availableOptionIdsProp
        val prevSelectedOptionsProp: ResourceHolder = sessionCache.prevSelectedOptionsProp
        val properties = AppPreferences.PROPERTIES
        // Movers are applied at most once: the flag is set before the null check, so a call
        // without count or vehicle type still uses it up.
        if (!availableOptionIdsProp.getFlag(properties[6])) {
            sessionCache.availableOptionIdsProp.setFlag(properties[6], true)
            if (num != null && vehicleType != null) {
                moversHelper.applyMovers(num, vehicleType)
            }
        }
        if (!prevSelectedOptionsProp.getFlag(properties[7])) {
            prevSelectedOptionsProp.setFlag(properties[7], true)
            // Same one-shot rule for options; a null or empty set also uses up the flag.
            if (optionIds != null && !optionIds.isEmpty()) {
                val selectionStore = optionsInteractor.selectionStore
                val previousIds = selectionStore.getSelectedIds()
                for (id in optionIds) {
                    selectionStore.setSelected(id, true)
                }
                // The selection is read before and after marking the ids so the change task gets
                // both snapshots.
                val currentIds = selectionStore.getSelectedIds()
                startJob(
                    optionsInteractor.scope, null, null,
                    OptionsChangeTask(optionsInteractor, previousIds, currentIds, null), 3
                )
            }
        }
        // Each call with an order id replaces primaryStore with a new sync over the payment type
        // flow.
        if (currentOrderId != null) {
            val currentPaymentTypeFlow = driverInteractor.currentPaymentTypeFlow
            val tariffTask = OrderTariffTask(orderTracker, currentOrderId, tariffsInteractor, null)
            StatusSyncHelper.primaryStore = trySyncStore(
                FlowHandler(currentPaymentTypeFlow, tariffTask, 4),
                statusScope
            )
        }
        // While this flag stays unset, every call starts another preferences sync and overwrites
        // secondaryStore.
        if (!sessionCache.onlineEntersFiasProp.getFlag(AppPreferences.PROPERTIES[5])) {
            val updates = scopeHolder.updates
            val syncTask = PreferencesSyncTask(sessionCache, scopeHolder, null)
            StatusSyncHelper.secondaryStore = trySyncStore(
                FlowHandler(
                    updates,
                    syncTask,
                    4
                ), statusScope
            )
        }
    }
}
