package unnamed

/**
 * The repository behind RepositoryScope, the order presenters' writeAddressInteractor: after an
 * order is placed, the addresses that have a location but no name go back to the server through
 * it (RepositoryCallLambda: point, house, type id, parent).
 */
class NetworkObjectRequest(
    val networkClient: NetworkClient,
    requestsSpecificParams: DeviceInfoProvider,
) : BaseDataWrapper(requestsSpecificParams)
