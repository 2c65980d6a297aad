package unnamed

import ru.seltetia.cydera.ui.screens.options.order.OrderOptionsFragment

// Type 0 stores the entered comment, any other type applies the selected tariff.
class OrderOptionsCallback(val fragment: OrderOptionsFragment, val type: Int) :
        () -> Unit {

    override fun invoke() {
        when (type) {
            0 -> {
                // Null when no dialog exists, which clears the stored comment.
                val comment = fragment.inputDialog?.readText()
                PreparingOrderInteractorImpl.bookingState.courierComment = comment
            }
            else -> {
                val tariff = fragment.selectedTariff
                // Nothing is applied when no tariff is selected.
                if (tariff != null) {
                    // Copies the tariff's id, service, city and car class into a service item.
                    val serviceOrderItem =
                        ServiceOrderItem(tariff.id, tariff.service, tariff.cityId, tariff.carClass)
                    (fragment.preparingOrderInteractor as PreparingOrderInteractorImpl)
                        .applyTariff(serviceOrderItem, false, false)
                }
            }
        }
    }
}
