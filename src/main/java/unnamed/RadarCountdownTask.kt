/*
 * Advances a RadarSelectionTimer by one tick, taking 250 ms off the remaining time. When the time
 * reaches zero, it stops the timer, logs the phase and reports it to the presenter. Otherwise,
 * during SONAR it moves the camera to the pickup point at most once a second. Each time the whole
 * seconds left change, it updates either the fake-assigned time for GRUZ orders or the delivering
 * progress.
 */
package unnamed

internal fun tickRadarCountdown(radarSelectionTimer: RadarSelectionTimer) {
    val presenter = radarSelectionTimer.ui
    if (radarSelectionTimer.finished.get()) return
    radarSelectionTimer.durationMillis -= 250
    if (radarSelectionTimer.durationMillis <= 0) {
        val phase = radarSelectionTimer.selection

        radarSelectionTimer.stop()

        AppLogger.log("RadarSelection", "finished $phase")
        presenter.onSelectionPhase(phase)
    } else {
        val phase = radarSelectionTimer.selection

        if (phase == SelectionPhase.SONAR) {
            // Before the time in selectionStamp, this return also skips the per-second updates
            // below.
            if (System.currentTimeMillis() <= radarSelectionTimer.selectionStamp.get()) return

            if (System.currentTimeMillis() - radarSelectionTimer.lastTickMillis > 1000L) {
                radarSelectionTimer.lastTickMillis = System.currentTimeMillis()
                val zoomDelta = -0.005f * 4
                val order = presenter.currentState()
                val point = order?.pickUpAddress
                if (point != null) {
                    val location = point.location
                    presenter.viewState.animateCameraTo(location, 1000L, zoomDelta)
                }
            }
        }

        // For example, 2750 ms left gives 2. Since startedAt keeps the last value, the view
        // updates once per change of second.
        val selectionProgress = kotlin.math.max(0L, (radarSelectionTimer.durationMillis / 1000))
        if (selectionProgress == radarSelectionTimer.startedAt) return
        radarSelectionTimer.startedAt = selectionProgress
        val phase2 = radarSelectionTimer.selection
        // The auction phase lasts the city's auction ttl, 30 s when absent, as RadarSelectionTimer counts it.
        val duration = SessionHolder.citySettings?.loadFromCache()?.auctionSetting?.ttl ?: 30
        if (phase2 == SelectionPhase.FAKE_ASSIGN) {
            val order = presenter.currentState()
            val vehicleType =
                order?.service?.vehicleType == VehicleType.GRUZ
            if (vehicleType) {
                presenter.viewState.setFakeAssignedTime(selectionProgress)
                return
            }
        }

        if (phase2 == SelectionPhase.DELIVERING && duration > 0) {
            // With a 30 s duration and 12 s left, the progress is 1 - 12/30 = 0.6.
            presenter.viewState.setAnimationProgress(1.0f - (selectionProgress.toFloat() / duration))
        }
    }
}
