package unnamed

/** Whether a signal subscription is on or off. */
enum class SignalLevel {
    ON,
    OFF
}
