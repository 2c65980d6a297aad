package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** Told of each change of the app's foreground state, in its own scope (see OrderEventDispatcher). */
interface AppLifecycleListener {
    val scope: CoroutineScope
    suspend fun onAppInForeground()
    suspend fun onAppInBackground()
}

/**
 * Отслеживает, на переднем или заднем плане приложение, по числу запущенных активностей.
 */
class ForegroundTracker : Application.ActivityLifecycleCallbacks {

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + LoggingExceptionHandler(CoroutineExceptionHandler))

    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Copy-on-write, so listeners can be added or removed while the set is being iterated.
     */
    val listeners: MutableSet<AppLifecycleListener> = CopyOnWriteArraySet()
    val stateFlow = MutableStateFlow(AppLifecycleState.BACKGROUND)
    val activityCount = AtomicInteger()
    /** Runs 1000 ms after the last activity stopped: the app has gone to the background. */
    val stopRunnable = Runnable { updateState(AppLifecycleState.BACKGROUND) }

    init {
        // Each change after the initial state is passed to every listener.
        FlowUtils.launchIn(FlowUtils.onEach(FlowUtils.drop(stateFlow, 1)) { state -> OrderEventDispatcher(this).dispatch(state) }, scope)
    }

    var job: Job? = null

    fun updateState(state : AppLifecycleState) {
        // A repeated state is ignored. A new state cancels any switch still running, so only the
        // latest one completes.
        if (state == stateFlow.value) return
        job?.cancel()
        job = scope.launch { stateFlow.emit(state) }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        // Cancels a pending stop callback, so a quick switch between activities never lets it run.
        mainHandler.removeCallbacks(stopRunnable)
        if (activityCount.incrementAndGet() > 0) updateState(AppLifecycleState.FOREGROUND)
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        // When the last activity stops, stopRunnable runs after 1000 ms unless another activity
        // starts first.
        if (activityCount.decrementAndGet() == 0) mainHandler.postDelayed(stopRunnable, 1_000)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
