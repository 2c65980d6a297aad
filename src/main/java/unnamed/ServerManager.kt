/*
 * Keeps the app's current server endpoint and a table of per-key endpoint overrides, both loaded
 * from ServerPreferences. init must run first, because calls made before it find no preferences
 * and so load nothing. getOrRestoreState reads the stored last server once and returns it if it is
 * usable. Otherwise it falls through to ensureSession, which uses the mutex to let concurrent
 * callers share one async findServer job. Each emission of the config update flow calls
 * AddressChangeCheck.
 */
package unnamed

import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import okhttp3.OkHttpClient
import java.util.concurrent.atomic.AtomicBoolean

object ServerManager {

    /**
     * The flag is set before the stored read, so the read is tried at most once, even if it
     * throws.
     */
    val restoreStarted = AtomicBoolean(false)

    @Volatile
    var restoredState: Endpoint? = null
    var endpointsLoaded = false
    /**
     * With SupervisorJob, a failing child such as a server search does not cancel the scope or the
     * config collector.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    val mutex = Mutex()

    init {
        val serverConfigFlow = ServerConfig.configUpdateFlow
        // The collector runs for as long as the object lives.
        scope.launch { serverConfigFlow.collect { AddressChangeCheck() } }
    }

    val lazyValue = lazy(ValueSupplier(20))
    var preferences: ServerPreferences? = null

    val customEndPoints: MutableMap<String, String> = java.util.Collections.synchronizedMap(HashMap())

    fun getEndpoint(key: String?, default: String): String {
        if (!endpointsLoaded) {
            // The flag is set before loading, so a load that finds no preferences is not retried.
            endpointsLoaded = true
            loadCustomEndPoints()
        }
        val customValue = if (key != null && key.isNotEmpty()) {
            synchronized(customEndPoints) {
                customEndPoints[key]
            }
        } else null
        // An empty stored value counts as missing, and the caller's default is returned.
        return if (customValue.isNullOrEmpty()) {
            default
        } else customValue
    }

    fun log(message: String) = LoggerHolder.logger?.log("ServerManager", message)

    fun loadCustomEndPoints() {
        // The stored format is "key:value" pairs joined by ";".
        val entries = preferences?.customEndPoints?.split(";")
        if (entries.isNullOrEmpty()) {
            return
        }
        val endPoints = entries.mapNotNull {
            val items = it.split(":")
            // For "a:h1;bad;b:h2:9" this gives {a=h1, b=h2}: entries without ":" are dropped and
            // parts after the second are ignored.
            if (items.size < 2) null else items[0] to items[1]
        }.toMap()
        if (endPoints.isEmpty()) {
            return
        }
        synchronized(customEndPoints) {
            // New entries are merged over existing ones and nothing is cleared.
            customEndPoints.putAll(endPoints)
        }
    }

    fun readStoredState(): Endpoint? {
        val host =
            preferences?.lastServerAddress
        if (host.isNullOrEmpty()) {
            return null
        }

        val decoded = TextCodec.decodeString2(host)
        // The decoded fields are, in order, name, part, id, revision and version code.
        val hostParts: List<String> = decoded.split(":")

        var serverName: String? = null
        var serverPart: Int? = null
        var serverId: Int? = null
        var revisionPart: Int? = null
        var version: ServerVersion? = null

        hostParts.forEachIndexed { i, value ->
            if (value.isEmpty()) {
                // An empty field leaves its variable null, just as a field that fails to parse
                // does.
                return@forEachIndexed
            }
            when (i) {
                0 -> {
                    serverName = value
                }
                1 -> {
                    serverPart = value.toIntOrNull()
                }
                2 -> {
                    serverId = value.toIntOrNull()
                }
                3 -> {
                    revisionPart = value.toIntOrNull()
                }
                4 -> {
                    // Unknown codes map to UNKNOWN, unparsable values stay unset
                    version = value.toIntOrNull()?.let { code ->
                        ServerVersion.values().firstOrNull { it.code == code } ?: ServerVersion.UNKNOWN
                    }
                }
            }
        }
        val name = serverName ?: return null
        val part = serverPart ?: return null
        val id = serverId ?: return null
        // For "srv:2:7::5" this gives Endpoint("srv", 2, 7, -1, the version with code 5, or
        // UNKNOWN if no version has it).
        return Endpoint(name, part, id, revisionPart ?: -1, version ?: ServerVersion.UNKNOWN)
    }

    fun setCustomEndPoints(endpoints: List<EndpointQuery>) {
        // Marking the table as loaded stops a later getEndpoint from merging stored entries over
        // these.
        endpointsLoaded = true
        val map = endpoints.associateTo(HashMap()) {
            it.typeQuery to it.endPoint
        }
        synchronized(customEndPoints) {
            customEndPoints.clear()
            customEndPoints.putAll(map)
        }
        preferences?.let {
            val value = map.map {
                "${it.key}:${it.value}"
            }.joinToString(";")
            // The table is persisted in the format loadCustomEndPoints parses.
            it.customEndPoints = value
        }
    }

    suspend fun ensureSession(): Endpoint? {
        val lock = mutex
        lock.lock()
        val current: Deferred<Endpoint?>
        try {
            val existing = job
            // isActive is also false once a job completes, so every call after a finished search
            // starts a new one.
            if (existing == null || !existing.isActive) {
                job = scope.async { findServer() }
            }
            current = job!!
        } finally {
            lock.unlock(null)
        }
        // Awaiting outside the lock means waiters do not block one another while the search runs.
        return current.await()
    }

    var job: Deferred<Endpoint?>? = null
    var retryCount = 0
    var attemptCount = 0

    /** The config version the search position belongs to (see findServer). */
    var flags = -1

    /**
     * This cast assumes the lazy supplier produces an OkHttpClient and throws ClassCastException
     * otherwise.
     */
    val client: OkHttpClient
        get() = lazyValue.value as OkHttpClient

    val currentEndpoint: Endpoint?
        get() = restoredState

    val currentAddress: Endpoint?
        get() = restoredState

    val endPoint: Endpoint?
        get() = restoredState

    /** Called once at start: where the stored state lives, the first endpoint to probe and the region. */
    fun init(prefs: ServerPreferences, serverIndex: Int, service: ServiceType) {
        preferences = prefs
        retryCount = serverIndex
        ServerConfig.currentService = service
    }

    suspend fun getOrRestoreState(): Endpoint? {
        var start = restoredState
        if (start == null && !restoreStarted.get()) {
            try {
                restoreStarted.set(true)
                start = readStoredState()
                start?.let {
                    restoredState = it
                }
                log("restored $start")
            } catch (_: Throwable) {
            }
        }
        return (if (start != null && !start.failed) {
            // A restored endpoint is used only when it has not failed and its host is in
            // knownHosts.
            if (start.host in ServerConfig.knownHosts) {
                start
            } else {
                null
            }
        } else null) ?: ensureSession()
    }
}
