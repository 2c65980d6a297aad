package unnamed

import kotlinx.coroutines.flow.onEach

class SignalManager(
    repository: TcpConfirmationClient,
    rules: AuthPrefsHolder,
    val logger: Logger2
) {
    /**
     * Channel collectors, the lifecycle observer and refresh jobs all run in this one scope on the
     * IO dispatcher, sharing one job and error handler.
     */
    val scope: CoroutineScope2 =
        CoroutineScopes.create(DispatcherProvider.newJob() + IoDispatcher.dispatcher + SignalErrorHandler(Dispatcher2.key))

    // The processor hands each received signal back through a reference to onSignalReceived.
    val signalProcessor: SignalsClient = SignalsClient(
        repository, rules, logger,
        MethodReference(
            1, this, SignalManager::class.java, "onSignalReceived",
            "onSignalReceived(Ltgf/core/signals/domain/entity/TGFSignal;)V", 0, 20
        )
    )
    /**
     * Collection on scope starts while the manager is still being built, before the properties
     * below are initialised.
     */
    val signalChannel = SharedFlows.create(10, 1)
        .also {
            FlowLaunchers.launchIn(it.asReadOnly().onEach(SignalChannelCollector(this, null)), scope)
        }
    val commandChannel = SharedFlows.create(10, 1)
        .also {
            FlowLaunchers.launchIn(it.asReadOnly().onEach(CommandChannelCollector(this, null)), scope)
        }
    val eventChannel = SharedFlows.create(10, 1)
        .also {
            FlowLaunchers.launchIn(it.asReadOnly().onEach(EventChannelCollector(this, null)), scope)
        }

    val cache = GeneralHelpers.newSynchronizedMap<Any?, Any?>()
    var job: CoroutineJob? = null
    val seen = HashSet<Any>()

    /**
     * Lifecycle states are observed for as long as scope stays active.
     */
    init {
        FlowLaunchers.launchIn(
            AppLifecycleHolder.instance.states.onEach(SuspendMethodReference(
                    2, this, SignalManager::class.java, "onAppLifecycleStateChanged",
                    "onAppLifecycleStateChanged(Ltgf/core/common/lifecycle/AppLifecycleState;)V", 4, 21
                )),
            scope
        )
    }

    fun refresh() {
        // Each call launches another SignalsCollectJob; nothing here cancels an earlier one.
        CoroutineLauncher.launch(scope, null, null, SignalsCollectJob(this, null), 3)
    }
}
