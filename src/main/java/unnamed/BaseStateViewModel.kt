package unnamed

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * A view model that holds one screen state and sends one-off events. attach() (or bindToView) binds
 * a screen (an Injectable: a BaseStateActivity, or a dialog such as RateOrderDialog): it draws the current state at once and every later one through renderState,
 * and hands each event to handleEvent. Events sent while no screen is attached wait until the next
 * attach. Both are delivered on the main thread.
 */
abstract class BaseStateViewModel<S : Any, E : UiEvent> : BaseViewModel() {
    private var state: S? = null
    private var screen: Injectable<S>? = null
    private val pendingEvents = ArrayDeque<UiEvent>()
    private val mainHandler = Handler(Looper.getMainLooper())

    open fun initialState(): S = createState()

    open fun createState(): S = getEmptyState()

    open fun getEmptyState(): S = throw IllegalStateException("no initial state")

    fun currentState(): S = state ?: initialState().also { state = it }

    fun getState(): S = currentState()

    fun state(): S = currentState()

    fun updateState(newState: S) {
        onMain {
            if (newState != state) {
                state = newState
                screen?.renderState(newState)
            }
        }
    }

    fun setState(newState: S) = updateState(newState)

    fun sendEvent(event: UiEvent) {
        onMain {
            val target = screen
            if (target != null) target.handleEvent(event) else pendingEvents.addLast(event)
        }
    }

    fun emitEvent(event: UiEvent) = sendEvent(event)

    fun notify(event: UiEvent) = sendEvent(event)

    fun attach(activity: Injectable<S>) {
        screen = activity
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                if (screen === activity) screen = null
            }
        })
        activity.renderState(currentState())
        while (pendingEvents.isNotEmpty() && screen === activity) {
            activity.handleEvent(pendingEvents.removeFirst())
        }
    }

    fun bindToView(view: Injectable<S>) = attach(view)

    private fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }
}
