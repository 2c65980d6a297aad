package unnamed

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The app's state for the interactors that are not handed it through the component: whether the
 * app is in the foreground (GfApplication publishes each change of its ForegroundTracker here) and
 * whether the network answers (the network manager's listeners, GfApplication registers this one).
 * The callers read the same flows under several names.
 */
object AppLifecycleProvider : ScopedItem {
    override val scope = CoroutineScopes.create()

    @JvmStatic
    val instance: AppLifecycleProvider get() = this

    @JvmStatic
    val lifecycle: AppLifecycleProvider get() = this

    val stateFlow = MutableStateFlow(AppLifecycleState.BACKGROUND)

    val state: StateFlow<AppLifecycleState> get() = stateFlow

    val lifecycleState: StateFlow<AppLifecycleState> get() = stateFlow

    /** True while the network manager finds a host reachable; it starts online, as the manager does. */
    override val networkState = MutableStateFlow(true)
}
