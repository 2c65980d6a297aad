package unnamed

import android.os.Parcelable

/**
 * The state of an order: its order status ("s", InternalOrderStatus) and the stage of its car
 * (OrderStatus). The subtype tells what the client shows: a car being searched for or a held
 * order (InternalOrderState), the driver on the way (ActionFlagged), the car arrived
 * (InternalOrderCarStatus), the trip under way (OrderStatusInfo), a completed
 * (InternalOrderCarState) or a canceled one (CanceledStatus). OrderStateFactory builds them.
 */
sealed class OrderState : Parcelable {

    abstract val internalOrderStatus: InternalOrderStatus

    abstract val internalCarStatus: OrderStatus

    fun orderStatus(): InternalOrderStatus = internalOrderStatus

    fun details(): InternalOrderStatus = internalOrderStatus

    fun carStatus(): OrderStatus = internalCarStatus

    fun statusType(): OrderStatus = internalCarStatus

    fun current(): OrderStatus = internalCarStatus

    /** Accepted or executing. */
    fun isActive(): Boolean =
        internalOrderStatus == InternalOrderStatus.ACCEPTED || internalOrderStatus == InternalOrderStatus.EXECUTING

    /** The car is on its way, has arrived or the trip is under way. */
    fun isInProgress(): Boolean = isActive() && internalCarStatus != OrderStatus.SELECTION_CAR && internalCarStatus != OrderStatus.DEFAULT

    /** The order was carried out (completed, not canceled). */
    fun isCompleted(): Boolean = internalOrderStatus == InternalOrderStatus.COMPLETED

    /**
     * A completed order: the orders-history popup leaves out its item 3 for it (the older copy of
     * that popup, screens/orders_history, tests !isCompleted() for the same item).
     */
    val isRepeatable: Boolean get() = isCompleted()

    /** Completed or canceled. */
    fun isFinished(): Boolean =
        internalOrderStatus == InternalOrderStatus.COMPLETED || internalOrderStatus == InternalOrderStatus.CANCELED

    /** The client can cancel until the client is in the car. */
    fun isCancelable(): Boolean = internalOrderStatus == InternalOrderStatus.ACCEPTED &&
        internalCarStatus != OrderStatus.EXECUTING && internalCarStatus != OrderStatus.COMPLETED

    /** The order can still be changed: as long as it can be cancelled. */
    fun isEditable(): Boolean = isCancelable()

    /** A car is confirmed for the order: it is no longer searched for. */
    fun isConfirmed(): Boolean = isInProgress()

    /** Two states are equal when they are of the same kind and hold the same statuses. */
    override fun equals(other: Any?): Boolean = other is OrderState && other.javaClass == javaClass &&
        other.internalOrderStatus == internalOrderStatus && other.internalCarStatus == internalCarStatus

    override fun hashCode(): Int = internalOrderStatus.hashCode() * 31 + internalCarStatus.hashCode()

    override fun toString(): String = "$internalOrderStatus $internalCarStatus"
}
