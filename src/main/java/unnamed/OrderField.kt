package unnamed

/** A part of an order that can change. The declaration order is read by ordinal in OrderDiffs. */
enum class OrderField {
    STATUS,
    DRIVER,
    PICK_UP_ADDRESS,
    DROP_OFF_ADDRESSES,
    ENTRANCE,
    TARIFF_GROUP,
    TARIFF,
    FASTEST_TARIFF_IDS,
    PAYMENT,
    PROMO,
    DATE_TIME,
    OPTIONS,
    TRUCK_OPTIONS,
    COMMENT,
    PASSENGER,
    ADDRESS_DELIVERY_DATA,
    TRUCK_RENT_TIME,
    DATE,
    // The inputs of a price calculation (OrderChangeDetector) that no form part above stands for.
    POINTS,
    CITY,
    DATE_TYPE,
    BONUSES,
    // Form parts that the preparing-order interactor reports on its own; OrderDiffs never reports them.
    ETA,
    PRICE_VARIANT
}
