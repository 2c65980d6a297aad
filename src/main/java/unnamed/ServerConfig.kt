package unnamed

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The servers the app may talk to. [endpoints] is what the server search walks: the added
 * addresses first (stored entries from the "dsw" lists, then the flavour's own), then the
 * current service's hosts (HostConfig.hostsByProvider) or, without any, the main hosts.
 * Every change bumps [configVersion] and is published on [configUpdateFlow].
 */
object ServerConfig {

    /** The service region the endpoints are chosen for (ServiceKey.handleServiceRegion). */
    @Volatile
    var currentService: ServiceType? = null

    /** Endpoints added at run time (AddedAddressesManager), replaced as a whole. */
    val addresses: MutableList<Endpoint> = java.util.Collections.synchronizedList(ArrayList())

    /** Per-request-type path overrides; empty unless a caller fills it. */
    val cache: MutableMap<RequestType, String> = java.util.Collections.synchronizedMap(HashMap())

    @Volatile
    var configVersion = 0

    private val updates = MutableStateFlow(0)

    val configUpdateFlow: StateFlow<Int>
        get() = updates

    @Suppress("UNCHECKED_CAST")
    private val mainHosts: List<Endpoint>
        get() = HostConfig.lazyHosts.value as List<Endpoint>

    private val serviceHosts: List<Endpoint>
        get() {
            val service = currentService ?: return emptyList()
            @Suppress("UNCHECKED_CAST")
            val entries = HostConfig.hostsByProvider[service] as List<kotlin.Triple<String, String, String>>?
            if (entries == null || service == ServiceType.FALLBACK) return emptyList()
            @Suppress("UNCHECKED_CAST")
            return HostConfig.parseHosts(entries, EndpointType.REGION) as List<Endpoint>
        }

    val endpoints: List<Endpoint>
        get() {
            val added = synchronized(addresses) { ArrayList(addresses) }
            val region = serviceHosts
            return (added + region.ifEmpty { mainHosts }).distinct()
        }

    /** The endpoint used when none of [endpoints] answers. */
    val fallbackEndpoint: Endpoint?
        get() {
            @Suppress("UNCHECKED_CAST")
            val entries = HostConfig.hostsByProvider[ServiceType.FALLBACK] as List<kotlin.Triple<String, String, String>>?
                ?: return null
            @Suppress("UNCHECKED_CAST")
            return (HostConfig.parseHosts(entries, EndpointType.FALLBACK) as List<Endpoint>).firstOrNull()
        }

    /** The hosts of the current configuration. */
    val hosts: Set<String>
        get() = endpoints.mapTo(HashSet()) { it.host }

    /** Every host a stored "last server" may name and still be reused. */
    val knownHosts: Set<String>
        get() = hosts + listOfNotNull(fallbackEndpoint?.host)

    /** The endpoint the app talks to now, if one was found. */
    val endpoint: Endpoint?
        get() = ServerManager.restoredState

    fun log(message: String) {
        LoggerHolder.logger?.log("ServerConfig", message)
    }

    fun record(message: String) {
        log("$message ${synchronized(addresses) { addresses.joinToString() }}")
    }

    /** Publishes a change of the addresses. */
    fun commit() {
        configVersion++
        updates.value = configVersion
    }

    /** Publishes a change of the service region. */
    fun refresh() {
        commit()
    }
}
