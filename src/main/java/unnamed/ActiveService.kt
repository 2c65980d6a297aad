package unnamed

/** The service the app is working in now (ActiveServiceTracker keeps it). */
object ActiveService {
    val current: ServiceType get() = ActiveServiceTracker.currentService
}
