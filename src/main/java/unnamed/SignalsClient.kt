/*
 * Keeps a line-based TCP link to the current server's signals port and turns each received
 * "type:data" line into an event. reconnectIfNeeded is the throttled entry point: it launches
 * SignalsConnectLoop, which runs connectAndListen, and that call feeds every line to handleSignal.
 * Parsed lines update authState, update entries in signalsState, or pass a payload to
 * onSignalReceived. The socket, its streams and the volatile timestamps are shared between the
 * caller of reconnectIfNeeded and the IO coroutine that reads the socket. disconnect closes
 * everything and marks the link and every signal off, and stop ends both jobs once running is
 * false.
 */
package unnamed

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.net.InetSocketAddress
import java.net.Socket
import java.util.Collections
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive

class SignalsClient(
    val repository: TcpConfirmationClient,
    private val rules: AuthPrefsHolder,
    internal val logger: Logger,
    private val onSignalReceived: (Any) -> Unit
) {
    /**
     * This class never assigns it; stop cancels it.
     */
    internal var listenJob: Job? = null
    /**
     * Holds the connect loop from the last reconnect, and is cancelled before a new one is
     * launched.
     */
    private var reconnectJob: Job? = null
    private var socket: Socket? = null
    private var reader: BufferedReader? = null
    private var writer: PrintWriter? = null
    /**
     * The IO dispatcher runs blocking socket calls, and failures go to the throwing exception
     * handler.
     */
    internal val scope = CoroutineScopes.create(DispatcherProvider.createJob() + IoDispatcher.instance + ThrowingExceptionHandler(CoroutineExceptionHandler.Key))
    /**
     * This class never sets it to true; while it is false, reconnectIfNeeded does nothing and stop
     * returns at once.
     */
    internal var running = false
    @Volatile
    private var lastReceivedAt: Long = -1L
    @Volatile
    private var lastSentAt: Long = -1L
    @Volatile
    private var lastConnectAt: Long = -1L
    @Volatile
    private var lastAttemptAt: Long = -1L
    @Volatile
    private var reconnectAttempts = 0
    /** When SignalsReconnectLoop last checked the link. */
    @Volatile
    internal var lastCheckTime: Long = 0L
    internal val authState = SharedFlowFactory.create(AuthState.DISCONNECTED)
    /**
     * The list is synchronized, but iteration still needs manual locking, so every loop over it
     * runs inside synchronized(signalsState).
     */
    internal val signalsState = Collections.synchronizedList(mutableListOf<SignalState>())

    init {
        DispatcherHolder.dispatcher
    }
    
    /**
     * Called repeatedly; it acts only when the client is running and authorized, the link is lost
     * or stale, and the back-off interval has passed.
     */
    fun reconnectIfNeeded() {
        if (!running || !rules.authPrefs.isAuthorized) {
            return
        }
        val connectionLost = authState.value == AuthState.DISCONNECTED
        // Stale means no line has been received for over 45 s, counted from connect time if
        // nothing has arrived since.
        val connectionStale = System.currentTimeMillis() - lastReceivedAt > 45_000
        if (!connectionLost && !connectionStale) {
            return
        }
        // Wait 5 s more per failed attempt, at most 30 s in total.
        val attemptsCount = if (reconnectAttempts > 5) 5 else reconnectAttempts
        val interval = 5_000 + attemptsCount * 5_000
        if (System.currentTimeMillis() - lastAttemptAt <= interval.toLong()) {
            return
        }
        logger.log("SignalsClient", "reconnect")
        // A stale link still in CONNECTED or CONNECTING state returns here, so staleness alone
        // only reconnects from another state such as AUTHORIZED.
        if (authState.value == AuthState.CONNECTED || authState.value == AuthState.CONNECTING) {
            return
        }
        if (!rules.authPrefs.isAuthorized) {
            reconnectJob?.cancel()
            return
        }
        reconnectJob?.cancel()
        // Closing the old socket makes a readLine blocked on it throw, which ends the previous
        // connectAndListen.
        try {
            socket?.close()
        } catch (e: Exception) {
        }
        reconnectJob = CoroutineLauncher.launch(scope, null, null, SignalsConnectLoop(this))
    }

    /**
     * Closes the streams, then the socket, each in its own try, so a failure on the streams still
     * lets the socket close. It then resets every tracked signal to OFF with no receive time.
     */
    suspend fun disconnect() {
        logger.log("SignalsClient", "disconnect")
        reconnectJob?.cancel()
        try {
            writer?.close()
            reader?.close()
        } catch (e: Exception) {
        }
        try {
            socket?.close()
        } catch (e: Exception) {
        }
        authState.value = AuthState.DISCONNECTED
        logger.log("SignalsClient", AuthState.DISCONNECTED.name.lowercase())
        synchronized(signalsState) {
            signalsState.forEach {
                it.currentState = SignalLevel.OFF
                it.lastReceivedAt = -1L
            }
        }
    }

    /**
     * One connect attempt, run by SignalsConnectLoop: opens the socket on the current server's
     * signals port (the endpoint's third number) and hands every line read to handleSignal until
     * the link ends. Any failure leaves the client DISCONNECTED for the next reconnectIfNeeded.
     */
    internal suspend fun connectAndListen() {
        // Time and count are recorded first, so even an attempt that fails before opening a socket
        // lengthens the next back-off.
        lastAttemptAt = System.currentTimeMillis()
        reconnectAttempts++
        authState.value = AuthState.CONNECTING
        logger.log("SignalsClient", AuthState.CONNECTING.name.lowercase())
        val endpoint = ServerManager.ensureSession()
        // With no session endpoint, or a port of zero or below, the attempt ends in DISCONNECTED
        // without opening a socket.
        if (endpoint == null || endpoint.revision <= 0) {
            disconnect()
            return
        }
        try {
            val newSocket = Socket()
            // The 8 s limit applies only to connecting; no read timeout is set, so readLine waits
            // until data arrives, the stream ends or the socket is closed.
            newSocket.connect(InetSocketAddress(endpoint.host, endpoint.revision), 8_000)
            socket = newSocket
            val lineReader = BufferedReader(InputStreamReader(newSocket.getInputStream(), Charsets.UTF_8))
            reader = lineReader
            writer = PrintWriter(OutputStreamWriter(newSocket.getOutputStream(), Charsets.UTF_8), true)
            lastConnectAt = System.currentTimeMillis()
            // Counting staleness from the connect time gives a new link 45 s to send its first
            // line.
            lastReceivedAt = lastConnectAt
            authState.value = AuthState.CONNECTED
            logger.log("SignalsClient", AuthState.CONNECTED.name.lowercase())
            while (currentCoroutineContext().isActive) {
                // A null from readLine means the server closed the stream, so the loop ends.
                val line = lineReader.readLine() ?: break
                lastReceivedAt = System.currentTimeMillis()
                handleSignal(line)
            }
        } catch (e: IOException) {
            logger.log("SignalsClient", "connect failed ${e.message}")
        }
        // A cancelled coroutine skips this, leaving cleanup to whoever cancelled it.
        if (currentCoroutineContext().isActive) {
            disconnect()
        }
    }

    /** Whether the socket is open and connected. */
    fun isConnected(): Boolean {
        val current = socket ?: return false
        // Socket.isConnected stays true after close once it has ever connected, so isClosed must
        // also be checked.
        return current.isConnected && !current.isClosed
    }

    /**
     * The running flag makes repeat calls no-ops. Both jobs are cancelled before
     * ForwardingSuspendLambda is launched in the client's scope.
     */
    fun stop() {
        if (!running) {
            return
        }
        running = false
        logger.log("SignalsClient", "stop")
        listenJob?.cancel()
        reconnectJob?.cancel()
        CoroutineLauncher.launch(scope, null, null, ForwardingSuspendLambda(this))
    }

    fun handleSignal(signal: String) {
        val parsedSignal = parseSignal(signal)
        if (parsedSignal == null) {
            logger.log("SignalsClient", "receive unknown $signal")
            return
        }
        logger.log("SignalsClient", "receive $parsedSignal")
        when (parsedSignal) {
            is ActivationStateChanged -> {
                synchronized(signalsState) {
                    // The predicate matches only when the signal is DRIVER_LOCATION_CHANGED and
                    // the entry's vehicleId equals the tag, so any other signal updates no entry.
                    var signalState = signalsState.firstOrNull {
                        parsedSignal.signal == Registry.DRIVER_LOCATION_CHANGED && it.vehicleId == parsedSignal.tag
                    }
                    signalState?.currentState = parsedSignal.state
                    signalState?.lastReceivedAt = System.currentTimeMillis()
                }
            }
            is AuthorizationStateChanged -> {
                // Authorization resets the back-off count; a refusal is handed to
                // LifecycleCollectLambda in a new coroutine.
                if (parsedSignal.authorized) {
                    reconnectAttempts = 0
                    authState.value = AuthState.AUTHORIZED
                } else {
                    CoroutineLauncher.launch(scope) { LifecycleCollectLambda(this@SignalsClient, parsedSignal)() }
                }
            }
            is DataHolderEvent -> {
                // Only the wrapped payload is passed on, not the DataHolderEvent itself.
                onSignalReceived(parsedSignal.data)
            }
        }
    }

    /**
     * Splits at the first colon into type and data. Types "1", "2" and "3" are parsed, and
     * anything else, or a line with no colon, gives null, which handleSignal logs as unknown.
     */
    private fun parseSignal(signal: String): Any? {
        val typeIndex = signal.indexOf(":")
        if (typeIndex == -1) {
            return null
        }
        val signalType = signal.substring(0, typeIndex)
        // The colon lies inside the string, so the substring is safe; "5:" gives empty data.
        var signalData = if (signal.length >= typeIndex + 1) signal.substring(typeIndex + 1) else ""
        when (signalType) {
            "1" -> {
                val signalParts = signalData.split(":")
                if (signalParts.isEmpty()) {
                    return null
                }
                // The first part names the Registry entry, and the remaining parts, if any, are
                // its parameters.
                var signalCode = Registry.fromInternalId(signalParts[0])
                if (signalCode == null) {
                    return null
                }
                var signalParams = if (signalParts.size > 1) signalParts.subList(1, signalParts.size) else null
                return when (signalCode.ordinal) {
                    0 -> {
                        val orderId = signalParams?.getOrNull(0)?.toLongOrNull()
                        val driverId = signalParams?.getOrNull(1)?.toLongOrNull()
                        val status = signalParams?.getOrNull(2)?.toIntOrNull()
                        // A reason of -1 is stored as null.
                        val reason = signalParams?.getOrNull(3)?.toIntOrNull()?.let { if (it == -1) null else it }
                        if (orderId == null) {
                            return null
                        }
                        DataHolderEvent(OrderCancelledSignal(orderId, driverId, status, reason))
                    }
                    1 -> {
                        var id: String? = null
                        var lat: String? = null
                        var lon: String? = null
                        var startLat: String? = null
                        var startLon: String? = null
                        if (signalParams == null) {
                            return null
                        }
                        // Each driver entry takes six fields; the first complete one is returned.
                        var index = 0
                        // Fields per entry: 0 is the id, 1 is skipped, 2 and 3 are the latitude
                        // and longitude, and 4 and 5 are the start latitude and longitude.
                        for (param in signalParams) {
                            when (index) {
                                0 -> id = param
                                2 -> lat = param
                                3 -> lon = param
                                4 -> startLat = param
                                5 -> startLon = param
                            }
                            // At every sixth field the entry is checked; if it is incomplete,
                            // index goes to -1 and then to 0 for the next entry, and trailing
                            // entries with fewer than six fields are never checked.
                            if ((index + 1) % 6 == 0) {
                                // Coordinates are integers in millionths of a degree, so 55750000
                                // becomes 55.75; a value with a decimal point fails toIntOrNull
                                // and gives null.
                                val latValue = lat?.toIntOrNull()?.div(1.0E6)
                                val lonValue = lon?.toIntOrNull()?.div(1.0E6)
                                val startLatValue = startLat?.toIntOrNull()?.div(1.0E6)
                                val startLonValue = startLon?.toIntOrNull()?.div(1.0E6)
                                val driverId = id?.toLongOrNull()
                                if (driverId != null && latValue != null && lonValue != null) {
                                    val driverLocation = GeoPoint2(latValue, lonValue)
                                    // The start point is kept only when both of its coordinates
                                    // parse.
                                    val sourceLocation = if (startLatValue == null || startLonValue == null) null else GeoPoint2(startLatValue, startLonValue)
                                    return DataHolderEvent(OrderPositionSignal(driverId, driverLocation, sourceLocation))
                                }
                                index = -1
                            }
                            index++
                        }
                        return null
                    }
                    2 -> {
                        val signalCode2 = signalParams?.getOrNull(0) ?: return null
                        DataHolderEvent(AuctionOrderChanged(signalCode2))
                    }
                    3 -> {
                        val signalCode3 = signalParams?.getOrNull(0)?.toLongOrNull()
                        if (signalCode3 == null) {
                            return null
                        }
                        DataHolderEvent(OrderCompletedSignal(signalCode3))
                    }
                    4 -> {
                        val signalCode4 = signalParams?.getOrNull(0)?.toLongOrNull()
                        if (signalCode4 == null) {
                            return null
                        }
                        DataHolderEvent(OrderUpdatedSignal(signalCode4))
                    }
                    5 -> {
                        val id1 = signalParams?.getOrNull(0)?.toLongOrNull()
                        val uid = signalParams?.getOrNull(1)?.toIntOrNull()
                        val id = signalParams?.getOrNull(2)?.toLongOrNull()
                        val text = signalParams?.getOrNull(3)
                        // All four fields must parse, or the message is dropped.
                        return if (id1 == null || uid == null || id == null || text == null) {
                            null
                        } else {
                            DataHolderEvent(NewDriverMessage(id1, uid, id, text))
                        }
                    }
                    6 -> {
                        val id2 = signalParams?.getOrNull(0)?.toLongOrNull()
                        if (id2 == null) {
                            return null
                        }
                        DataHolderEvent(SignalMessage(id2))
                    }
                    7 -> {
                        val messageId = signalParams?.getOrNull(0)?.toLongOrNull()
                        val active = signalParams?.getOrNull(1)?.toIntOrNull()
                        val text2 = signalParams?.getOrNull(2)
                        val time = signalParams?.getOrNull(3)?.toDoubleOrNull()
                        val distance = signalParams?.getOrNull(4)?.toDoubleOrNull()
                        // Only the message id and text are used to build the event.
                        return if (messageId == null || text2 == null) {
                            null
                        } else {
                            DataHolderEvent(OrderOfferedToDriverEvent(messageId, text2))
                        }
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            "2" -> {
                // The data needs a second colon, so "2:1" gives null while "2:1:" is authorized.
                val separatorIndex = signalData.indexOf(":")
                if (separatorIndex == -1) {
                    return null
                }
                val signalCode = signalData.substring(0, separatorIndex)
                // Only code "0" means refused, with the rest as text, so "2:0:some text" gives
                // AuthorizationStateChanged(false, "some text"); any other code means authorized.
                if (signalCode == "0") {
                    val text = if (signalData.length >= separatorIndex + 1) signalData.substring(separatorIndex + 1) else ""
                    return AuthorizationStateChanged(false, text)
                }
                return AuthorizationStateChanged(true, "")
            }
            "3" -> {
                val signalParts2 = signalData.split(":")
                if (signalParts2.isEmpty()) {
                    return null
                }
                val signalCode = signalParts2.getOrNull(0)
                // Layout is code:active:name, where name may be missing and then stays null.
                val activeState = signalParts2.getOrNull(1)
                val name = signalParts2.getOrNull(2)
                if (signalCode == null || activeState == null) {
                    return null
                }
                // Only "1" means ON; any other value, including an empty one, means OFF.
                val state = if (activeState == "1") SignalLevel.ON else SignalLevel.OFF
                val signal = Registry.fromInternalId(signalCode)
                return if (signal == null) {
                    null
                } else {
                    ActivationStateChanged(signal, state, name)
                }
            }
        }
        return null
    }
}
