/*
 * Applies a result returned to the order-details screen to the presenter's edit-order transaction,
 * with mode choosing how data is read: 0 as an address list, 1 as selected payments, any other
 * value as a date holder. Each branch replaces the transaction state with a modified copy and then
 * calls updateView. Null data or no open transaction leaves the state unchanged.
 */
package unnamed

import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsActivity

class OrderDetailsCallback(val activity: OrderDetailsActivity, val mode: Int) : Callback2 {

    override fun onResult(data: Any?) {
        when (mode) {
            0 -> {
                // A null result passes the cast, but data of another type for this mode throws a
                // ClassCastException.
                val addresses = data as List<AddressEntity>?
                val presenter = activity.getPresenter()
                if (addresses != null) {
                    val transaction = presenter.editOrderTransaction()
                    if (transaction != null) {
                        transaction.logger.log("EditOrderTransaction", "changeAddresses")
                        val state = transaction.state
                        // the first address is the start, the rest are further stops
                        transaction.state = state.copy(
                            order = state.order.copy(
                                firstAddress = addresses.first(),
                                nextAddresses = if (addresses.size > 1) addresses.subList(1, addresses.size) else emptyList()
                            )
                        )
                        // The view is refreshed only after the new state is stored.
                        presenter.updateView()
                    }
                }
            }
            1 -> {
                val paymentInfo = data as SelectedPayments?
                val presenter = activity.getPresenter()
                if (paymentInfo != null) {
                    val transaction = presenter.editOrderTransaction()
                    if (transaction != null) {
                        val firstPayment = paymentInfo.firstPayment
                        val secondPayment = paymentInfo.secondPayment
                        val amount = paymentInfo.amount
                        transaction.logger.log("EditOrderTransaction", "changePayment $firstPayment $secondPayment $amount")
                        val state = transaction.state
                        val order = state.order
                        // Each chosen payment is wrapped with its type and the method
                        // PaymentMethodMapper gives for it.
                        val first = SelectedPayment(firstPayment.type, PaymentMethodMapper.map(firstPayment), firstPayment)
                        // A missing second payment clears any second payment the order had.
                        val second = if (secondPayment != null) SelectedPayment(secondPayment.type, PaymentMethodMapper.map(secondPayment), secondPayment) else null
                        transaction.state = state.copy(
                            order = order.copy(
                                paymentSettings = transaction.state.order.paymentSettings.copy(amount = amount),
                                firstPayment = first,
                                secondPayment = second
                            )
                        )
                        presenter.updateView()
                    }
                }
            }
            else -> {
                val calendarHolder = data as CalendarHolder?
                val presenter = activity.getPresenter()
                // Unlike the other modes, the date result is logged before the null check.
                presenter.logger().log("OrderDetailsP", "editDateResult $calendarHolder")
                if (calendarHolder != null) {
                    val transaction = presenter.editOrderTransaction()
                    if (transaction != null) {
                        transaction.logger.log("EditOrderTransaction", "changeDate")
                        val state = transaction.state
                        // The order takes only the date, while the whole holder is kept as
                        // selectedDate.
                        transaction.state = state.copy(
                            order = state.order.copy(date = calendarHolder.date),
                            selectedDate = calendarHolder
                        )
                        presenter.updateView()
                    }
                }
            }
        }
    }
}
