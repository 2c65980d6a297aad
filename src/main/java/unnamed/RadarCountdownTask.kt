package unnamed

internal fun tickRadarCountdown(radarSelectionTimer: RadarSelectionTimer) {
    val presenter = radarSelectionTimer.ui
    if (radarSelectionTimer.finished.get()) return
    // Each call takes off 250 ms, so durationMillis tracks real time only if this runs every 250
    // ms.
    radarSelectionTimer.durationMillis -= 250
    if (radarSelectionTimer.durationMillis <= 0) {
        val phase = radarSelectionTimer.selection

        radarSelectionTimer.stop()

        Logger4.log("RadarSelection", "finished $phase")
        presenter.onSelectionFinished(phase)
    } else {
        val phase = radarSelectionTimer.selection

        if (phase == SelectionPhase.SEARCHING_THE_DRIVER) {
            // The camera does not move until selectionStamp has passed.
            if (System.currentTimeMillis() <= radarSelectionTimer.selectionStamp.get()) return

            // The camera moves at most once per second, zooming by -0.02 over 1000 ms.
            if (System.currentTimeMillis() - radarSelectionTimer.lastTickMillis > 1000L) {
                radarSelectionTimer.lastTickMillis = System.currentTimeMillis()
                val zoomDelta = -0.005f * 4
                val order = presenter.currentOrder()
                val point = order?.point()
                if (point != null) {
                    val location = point.location
                    presenter.viewState.moveCamera(location, 1000L, zoomDelta)
                }
            }
        }

        // Whole seconds left, floored at 0. For example, 3750 ms gives 3.
        val selectionProgress = kotlin.math.max(0L, (radarSelectionTimer.durationMillis / 1000))
        // The UI updates only when the whole-second value changes.
        if (selectionProgress == radarSelectionTimer.startedAt) return
        radarSelectionTimer.startedAt = selectionProgress
        val phase2 = radarSelectionTimer.selection
        val duration = presenter.auctionDuration
        if (phase2 == SelectionPhase.FAKE_ASSIGNED) {
            val order = presenter.currentOrder()
            val vehicleType =
                order?.tariff()?.vehicleType == VehicleType.GRUZ
            // For GRUZ vehicles in FAKE_ASSIGNED, only the countdown is shown.
            if (vehicleType) {
                presenter.viewState.showCountdown(selectionProgress)
                return
            }
        }

        if (phase2 == SelectionPhase.AUCTION && duration > 0) {
            // The fraction of the auction used up. For example, 20 s left of 60 s gives 1 - 20/60
            // ≈ 0.67.
            presenter.viewState.setAuctionProgress(1.0f - (selectionProgress.toFloat() / duration))
        }
    }
}
