package unnamed

/** An item of the order screen's carousel of order settings. */
enum class CarouselItemType {
    TARIFF,
    FIXED_TARIFF,
    RENT_TIME,
    MOVERS,
    TRUCK_COUNT,
    DATE,
    PAYMENT,
    PROMO,
    OPTIONS,
    ADDITIONAL_SERVICES,
    ANOTHER_PASSENGER,
    COMMENT,
    DISTANCE,
    PRICE_VARIANT,
    ITEM
}
