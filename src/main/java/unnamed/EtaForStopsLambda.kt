package unnamed

import kotlinx.coroutines.CoroutineScope

/** EtaUpdateLambda's route ETA: the car at points[0] to the stops after it (EtaInteractorImpl.fetchEta). */
class EtaForStopsLambda(
    private val interactor: EtaInteractorImpl,
    private val points: List<GeoPoint2>,
    private val origin: GeoPoint2?,
    private val driverId: String,
) : suspend (CoroutineScope) -> EtaInfo? {
    override suspend fun invoke(scope: CoroutineScope): EtaInfo? = interactor.fetchEta(points, origin, driverId)
}
