package unnamed

/** A part of a placed order that an edit can change (EditOrderWorker, the order details filters). */
enum class EditableOrderField {
    FROM,
    DROP_ADDRESSES,
    LAST_POINT,
    LABOR_OPTIONS,
    TRANSPORTS,
    TOOLS,
    DELIVERY,
    TRANSPORT_OPTIONS,
    PAYMENT,
    ADDITIONAL_PAYMENT,
    ADDITIONAL_PAYMENT_PRICE,
    TRUCK_CREW,
    DATE,
    TARIFF_TYPE,
    ONLINE_OPTIONS,
    REINFORCING_BELTS;

    /** The field's bit in EditOrderWorker's change mask. */
    val bit: Int get() = ordinal
}
