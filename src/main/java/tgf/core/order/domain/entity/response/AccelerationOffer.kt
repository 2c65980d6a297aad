package tgf.core.order.domain.entity.response

/** One driver's offer to take an order for a raised price, shown in the boost-order sheet's list (get_acceleration's drivers). */
typealias AccelerationOffer = unnamed.DriverItem
