package unnamed

import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import ru.seltetia.cydera.ui.screens.ordershistory.AuctionOrdersPresenter

/**
 * A flow over upstream that, by kind, runs action on each element before passing it on
 * (kind 4, action is a suspend (T) -> Unit, or a plain (T) -> Unit), or passes on only the elements that are instances
 * of action (kind 3, action is a KClass), or passes every element on and shows a failure of upstream on the
 * presenter's screen (kind 0, action is the AuctionOrdersPresenter whose orders upstream carries).
 */
class CollectingFlow<T>(private val upstream: Flow<T>, private val action: Any, private val kind: Int) : Flow<T> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<T>) {
        when (kind) {
            0 -> upstream.catch { (action as AuctionOrdersPresenter).viewState.showLoadErrorToast() }.collect(collector)
            3 -> {
                val type = action as KClass<*>
                upstream.collect { if (type.isInstance(it)) collector.emit(it) }
            }
            4 -> {
                upstream.collect {
                    // A plain function reference stands where the compiled code adapted it to a suspend one.
                    if (action is Function1<*, *>) (action as (T) -> Unit)(it) else (action as suspend (T) -> Unit)(it)
                    collector.emit(it)
                }
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
