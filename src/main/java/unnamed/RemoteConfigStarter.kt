package unnamed

private const val TAG = "GFFirebaseRemoteConfig"

class RemoteConfigStarter(
    private val logger: Logger3
) {
    private val scope = CoroutineScopes.create(
        JobFactory.newJob() + IoDispatcher.instance + CoroutineErrorHandler(ErrorLogger.instance)
    )
    val mutableUpdates = kotlinx.coroutines.flow.MutableStateFlow<Any?>(null)
    /**
     * The client is created on the first start, not at construction.
     */
    private val remoteConfig: Lazy<*> = lazy(InstanceProvider(9))
    private val allowedConfigValueKeys: Set<String> = setOf("dsw")
    private var started: Boolean = false

    /**
     * Only the first call does anything.
     */
    fun start() {
        if (started) return
        started = true

        logger.log(TAG, "Start")
        val client = remoteConfig.value as RemoteConfigClient
        val observer = ConfigUpdateObserver(this, 1)
        val handler = client.realtimeHandler
        // Register the update observer and start listening under the handler's lock
        synchronized(handler) {
            (handler.listeners as LinkedHashSet<Any>).add(observer)
            handler.startListening()
        }

        // Sync runs after the observer is registered, so updates that follow it are observed.
        logger.log(TAG, "Sync")
        (remoteConfig.value as RemoteConfigClient).sync()
            .addListener(UpdateListener(this, 21)
            )
    }
}
