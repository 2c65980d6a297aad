package unnamed

/**
 * The map SDK's routing source that EtaInteractorImpl receives as dgisRoutingRepository. The ETA
 * is worked out from the city settings and the server's distances, so nothing here is read; the
 * binding only has to exist for the graph to build.
 */
class TariffsCache
