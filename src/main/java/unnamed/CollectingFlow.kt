package unnamed

import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A flow over upstream that, by kind, runs action on each element before passing it on
 * (kind 4, action is a suspend (T) -> Unit), or passes on only the elements that are instances
 * of action (kind 3, action is a KClass).
 */
class CollectingFlow<T>(private val upstream: Flow<T>, private val action: Any, private val kind: Int) : Flow<T> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<T>) {
        when (kind) {
            3 -> {
                val type = action as KClass<*>
                upstream.collect { if (type.isInstance(it)) collector.emit(it) }
            }
            4 -> {
                val onEach = action as suspend (T) -> Unit
                upstream.collect {
                    onEach(it)
                    collector.emit(it)
                }
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
