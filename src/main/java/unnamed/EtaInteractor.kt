package unnamed

/** Estimates how soon a car arrives at a pickup point; EtaInteractorImpl computes it. */
interface EtaInteractor {
    fun getEta(argumetns: CalcETAArguments, location: GeoPoint2): EtaInfo

    /** The arrival time to show while no estimate is known yet. */
    fun getDefaultEta(): Int
}
