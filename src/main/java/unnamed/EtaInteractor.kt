package unnamed

/** Estimates how soon a car arrives at a pickup point; EtaInteractorImpl computes it. */
interface EtaInteractor {
    fun getEta(argumetns: CalcETAArguments, location: GeoPoint2): EtaInfo

    /** The arrival time for a car of [tariffId] in [cityId] near [location], never below getDefaultEta(). */
    fun calcEtaForCar(cityId: Int, tariffId: Int, requiredMoversCount: Int, location: GeoPoint2): Int

    /** The arrival time to show while no estimate is known yet. */
    fun getDefaultEta(): Int

    /** Takes a new pick-up location, whose ETA the order form then asks for again. */
    suspend fun loadEta(location: GeoPoint2)

    /**
     * The tracked car's ETA along [points] (car first, then the stops to reach), for the driver
     * [driverId]; TrackingOrderInteractor asks EtaInteractorImpl.fetchEta instead (UpdateEtaCoroutine),
     * so EtaInteractorImpl fetches nothing here.
     */
    suspend fun updateEta(points: List<GeoPoint2>, origin: GeoPoint2?, driverId: String)
}
