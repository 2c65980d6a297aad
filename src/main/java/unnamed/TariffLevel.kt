package unnamed

/** The body of a truck tariff, as the server codes it (car_classes row field 18); other codes are UNKNOWN. */
enum class TariffLevel(val code: Int) {
    UNKNOWN(0),
    OPEN(1),
    TENT(2),
    VAN(3),
    FRIDGE(4);
}
