package unnamed

/**
 * The routing repository: ETAs from one point to many (EtaUpdater). CallbackDispatcher2 kind 18
 * maps its reply obj.distances[{loc_id,distance,time}] into a CollectionETAResponse.
 */
class RouteRepository(
    val networkClient: NetworkClient,
    requestsSpecificParams: DeviceInfoProvider,
) : BaseDataWrapper(requestsSpecificParams)
