package unnamed

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Shared flows for events. create(replay, overflow) takes the replay count and the ordinal of the
 * buffer overflow policy; an overflow of 7 (past the policies) leaves every setting at its default:
 * no replay, no extra buffer, suspending emitters.
 */
object FlowFactory {
    @JvmStatic
    fun <T> create(replay: Int, overflow: Int): MutableSharedFlow<T> {
        val policies = BufferOverflow.values()
        if (overflow !in policies.indices) return MutableSharedFlow()
        return MutableSharedFlow(replay, 0, policies[overflow])
    }

    @JvmStatic
    fun <T> sharedFlow(replay: Int, overflow: Int): MutableSharedFlow<T> = create(replay, overflow)
}
