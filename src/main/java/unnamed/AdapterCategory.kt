package unnamed

/** The part of an order a details row belongs to; OrderDetailsAdapter matches it against the edit filters. */
enum class AdapterCategory {
    TARIFF,
    PAYMENT,
    OPTIONS,
    LOADING,
    DATE,
}
