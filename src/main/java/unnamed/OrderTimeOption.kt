package unnamed

/**
 * The quick choices of the order-time screen, as minutes from now: FIRST is "now" (chip1), then
 * 15, 30 and 45 minutes (chip2 to chip4).
 */
enum class OrderTimeOption(val minutes: Int) {
    FIRST(0),
    SECOND(15),
    THIRD(30),
    FOURTH(45),
}
