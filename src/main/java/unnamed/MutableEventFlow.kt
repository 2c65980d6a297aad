package unnamed

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * An event flow that replays the last [replay] events to new collectors and buffers
 * [extraBufferCapacity] more, so emit does not suspend while a slow collector catches up.
 */
@Suppress("FunctionName")
fun <T> MutableEventFlow(replay: Int, extraBufferCapacity: Int): MutableSharedFlow<T> =
    MutableSharedFlow(replay, extraBufferCapacity)
