/*
 * Holds the order being edited and applies single-field edits to it by replacing editingData with
 * a rebuilt copy. Each method logs its own name, reads the current editingData, builds a new order
 * with one part changed and stores a new editingData. Because every change starts from the latest
 * editingData, calls stack up: changeTariff then changeOptions keeps both edits.
 */
package unnamed

class EditOrderTransaction(
    private val logger: Logger,
    var editingData: EditingData
) {

    fun changeTariff(tariffId: Int) {
        logger.log("EditOrderTransaction", "changeTariff")
        val first = editingData
        // Only tariffId is passed to copy; the rest of the order is carried over from the current
        // value.
        val newEditingData = first.copy(order = first.order.copy(tariffId = tariffId))
        editingData = newEditingData
    }

    fun changeCountableOptions(options: Set<IdCountPair>) {
        logger.log("EditOrderTransaction", "changeCountableOptions")
        val first = editingData
        val order = first.order
        // Countable options and plain option ids live in the same options value, so this keeps
        // optionsIds and replaces only countableOptions.
        val newOrder = order.copy(options = order.options.copy(countableOptions = options))
        val newEditingData = first.copy(order = newOrder)
        editingData = newEditingData
    }

    fun changeMovers(position: Int, moversType: DriverHelpType) {
        logger.log("EditOrderTransaction", "changeMovers")
        val first = editingData
        val order = first.order
        // DeliveryHelp computes the new truck options from the current ones, the movers type and
        // the position.
        val newTruckOptions = DeliveryHelp.withMovers(order.truckOptions, moversType, position)
        val newOrder = order.copy(truckOptions = newTruckOptions)
        val newEditingData = first.copy(order = newOrder)
        editingData = newEditingData
    }

    fun changeOptions(optionIds: Set<Int>) {
        logger.log("EditOrderTransaction", "changeOptions")
        val first = editingData
        val order = first.order
        // This mirrors changeCountableOptions but replaces optionsIds and keeps countableOptions.
        val newOrder = order.copy(options = order.options.copy(optionsIds = optionIds))
        val newEditingData = first.copy(order = newOrder)
        editingData = newEditingData
    }

}
