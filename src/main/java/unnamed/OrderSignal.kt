package unnamed

/** The order the signal is about. */
class OrderSignalData(val orderId: Long)

/** A signal about one order's driver offers or acceleration. */
abstract class OrderSignal(val data: OrderSignalData) : EventHolder()

/** Signal: a driver offered to take the order. */
class OfferSignal(data: OrderSignalData) : OrderSignal(data)

/** Signal: the order was accelerated. */
class OrderAcceleratedSignal(data: OrderSignalData) : OrderSignal(data)
