package unnamed

/** The movers picture of a truck tariff; the constant's name is the picture's file name. */
enum class MoversCount {
    NO,
    DRIVER_HELP,
    _1_MOVER,
    _2_MOVER,
    _3_MOVER,
    _4_MOVER,
    _5_MOVER,
    MORE_MOVERS,
    TAKELAJ,
}
