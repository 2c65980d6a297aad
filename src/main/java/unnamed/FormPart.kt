package unnamed

/** A part of the order form; a change event names the parts that changed. */
enum class FormPart {
    PICK_UP_ADDRESS,
    DROP_OFF_ADDRESSES,
    ADDRESS_DELIVERY_DATA,
    PASSENGER,
    DATE_TIME,
    TARIFF,
    TARIFF_GROUP,
    FASTEST_TARIFF_IDS,
    OPTIONS,
    TRUCK_OPTIONS,
    PAYMENT,
    PROMO,
    PRICE_VARIANT,
    ETA,
    DRIVER,
    STATUS
}
