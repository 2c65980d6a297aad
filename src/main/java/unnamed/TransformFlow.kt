package unnamed

import kotlinx.coroutines.flow.Flow

/** [upstream] with [action] run on each value before it is passed on (FlowUtils.onEach); [mask] is not read. */
class TransformFlow<T>(
    upstream: Flow<T>,
    action: suspend (T) -> Unit,
    mask: Int,
) : Flow<T> by FlowUtils.onEach(upstream, action)
