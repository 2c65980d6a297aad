package unnamed

/**
 * The phase of the driver search shown on the radar; RadarSelectionTimer times each one and
 * RadarPresenter.onSelectionPhase acts on its ordinal when it ends, so the order is fixed.
 */
enum class SelectionPhase {
    NONE,
    SONAR,
    FAKE_ASSIGN,
    DELIVERING
}
