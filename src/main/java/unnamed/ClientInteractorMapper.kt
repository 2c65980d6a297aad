package unnamed

/**
 * Parses the replies of OrderQueryService's calls: ResponseMapper4's kinds 0 to 2 with this
 * receiver.
 */
class ClientInteractorMapper : ResponseParser()
