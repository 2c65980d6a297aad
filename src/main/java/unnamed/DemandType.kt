package unnamed

/**
 * Demand level of a price: HIGH and LOW are flagged to the user, NO is none.
 */
enum class DemandType {
    HIGH,
    LOW,
    NO,
}
