/*
 * Resolves which service covers regionSource and pushes the result into ActiveServiceTracker's
 * shared state. In id-matching mode it only re-emits the current service. Otherwise the status
 * flow is updated when availability changes, and a new service id triggers setActiveService
 * followed by a switch event.
 */
package unnamed

class RegionsSyncCoroutine(private val regionsInteractor: ActiveServiceTracker, private val regionSource: GeoPoint2) {

    suspend fun run() {
        // The location lookup is skipped entirely in this mode.
        if (regionsInteractor.matchById) {
            regionsInteractor.emitCurrentService()
            return
        }

        val newSvc = regionsInteractor.findServiceByLocation(regionSource)
        val status = if (newSvc != null) ServiceStatus.AVAILABLE else ServiceStatus.UNAVAILABLE
        if (ActiveServiceTracker.currentState != status) {
            ActiveServiceTracker.currentState = status
            regionsInteractor.stateFlow.value = ActiveServiceTracker.currentState
            regionsInteractor.logger.log("RegionsInteractor", "Service status ${ActiveServiceTracker.currentState}")
        }

        if (newSvc == null) {
            return
        }

        val newId = newSvc.id
        // A null category keeps the current key, so only the id changes.
        val newKey = newSvc.category ?: ActiveServiceTracker.currentService
        val oldId = ActiveServiceTracker.currentServiceId
        val oldKey = ActiveServiceTracker.currentService

        // An id of -1, or the id already active, counts as no change and emits nothing.
        if (newId == -1 || ActiveServiceTracker.currentServiceId == newId) {
            regionsInteractor.logger.log("RegionsInteractor", "Same region ${ActiveServiceTracker.currentServiceId} ${ActiveServiceTracker.currentService}")
            return
        }

        regionsInteractor.setActiveService(newId, newKey, true)

        regionsInteractor.logger.log("RegionsInteractor", buildString {
            append("Region changed ")
            append(oldId)
            append(" => ")
            append(ActiveServiceTracker.currentServiceId)
            append(", ")
            append(oldKey)
            append(" => ")
            append(ActiveServiceTracker.currentService)
        })

        // Sent after setActiveService, so the key carries the new id and category as read back
        // from the tracker.
        regionsInteractor.switchEvents.emit(ServiceKey(ActiveServiceTracker.currentServiceId, ActiveServiceTracker.currentService))
    }
}
