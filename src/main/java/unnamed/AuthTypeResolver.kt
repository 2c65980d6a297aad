package unnamed

/**
 * Reads a service back from the code stored with it (PreferenceRestorer restores the last chosen
 * service at start); ServiceType's companion hands it on as [ServiceType.resolver].
 */
object AuthTypeResolver {
    @JvmStatic
    fun resolveType(code: String?): ServiceType? = ServiceType.fromCode(code)
}
