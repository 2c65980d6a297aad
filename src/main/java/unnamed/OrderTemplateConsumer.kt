/*
 * Activity-result callback that applies a returned address or payment choice to the presenter's
 * order. The mode given at construction picks the branch: 0 treats the result as an address, and
 * any other value treats it as selected payments. Each branch builds a new order with copy,
 * assigns it and then asks the view to redraw.
 */
package unnamed

import androidx.activity.result.ActivityResultCallback
import ru.seltetia.cydera.ui.screens.favorite.add.OrderTemplateActivity

internal class OrderTemplateConsumer(
    private val activity: OrderTemplateActivity,
    private val mode: Int
) : ActivityResultCallback<Any?> {

    override fun onActivityResult(value: Any?) {
        when (mode) {
            0 -> {
                val addr = value as AddressEntity?
                activity.presenter.run {
                    // When editing, a non-null address replaces the slot at selectedPosition. A
                    // null address or an out-of-range index changes nothing.
                    if (flag) {
                        // The list is copied so the current order's addresses stay unchanged until
                        // the new order is assigned.
                        val addresses = order.addresses.toMutableList()
                        val index = selectedPosition
                        if (addr != null && index >= 0 && index < addresses.size) {
                            addresses[index] = addr
                            order = order.copy(addresses = addresses)
                            viewState.showAddresses(addresses)
                        }
                    } else if (addr != null) {
                        val addresses = order.addresses.toMutableList()
                        // This is the first address without a location. For [A, empty, empty] it
                        // is 1, so slot 1 is filled. With no such slot the address is appended
                        // instead.
                        val lastIndex = order.addresses.indexOfFirst { it.hasNoLocation() }
                        when {
                            lastIndex != -1 -> {
                                addresses[lastIndex] = addr
                                order = order.copy(addresses = addresses)
                            }
                            else -> {
                                addresses.add(addr)
                                order = order.copy(addresses = addresses)
                            }
                        }
                        viewState.showAddresses(order.addresses)
                    }
                }
            }
            else -> {
                // A non-null result of another type makes this cast throw ClassCastException.
                val paymentInfo = value as SelectedPayments?
                activity.presenter.run {
                    if (paymentInfo != null) {
                        val firstPayment = paymentInfo.firstPayment
                        // Only the first payment is used. bankCardId and companyId are each null
                        // unless it has the matching type, so an earlier card or company id is
                        // cleared.
                        order = order.copy(
                            paymentType = firstPayment.type,
                            bankCardId = (firstPayment as? CardPaymentMethod)?.card?.id,
                            companyId = (firstPayment as? BusinessCardItem)?.card?.id,
                            paymentInfo = firstPayment
                        )
                        renderState()
                    }
                }
            }
        }
    }
}
