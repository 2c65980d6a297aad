package unnamed

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/** State flows that start from a value, and event flows (see FlowFactory). */
object SharedFlowFactory {
    @JvmStatic fun <T> create(initial: T): MutableStateFlow<T> = MutableStateFlow(initial)
    @JvmStatic fun <T> stateFlow(initial: T): MutableStateFlow<T> = MutableStateFlow(initial)
    @JvmStatic fun <T> stateOf(initial: T): MutableStateFlow<T> = MutableStateFlow(initial)
    @JvmStatic fun <T> create(replay: Int, overflow: Int): MutableSharedFlow<T> = FlowFactory.create(replay, overflow)
}
