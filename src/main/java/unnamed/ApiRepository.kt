package unnamed

/** The profile menu's access to the client's requests, with the mapper for their errors. */
class ApiRepository(
    val apiClient: ApiClient,
    val errorHandler: ApiErrorHandler
)
