package unnamed

import kotlin.reflect.KClass
import ru.seltetia.cydera.ui.screens.ordershistory.AuctionOrdersPresenter

/**
 * Collector whose behaviour is selected by [kind]: it filters or transforms
 * values before passing them on to [source], or hands them to a listener.
 */
class MultiModeFlowCollector(
    val kind: Int,
    val source: Any?,
    val arg: Any?
) : DY {
    /**
     * Each kind casts source and arg to its own types, so a collector built with a mismatched
     * kind, source and arg pair throws ClassCastException on its first emit.
     */
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val presenter = arg as AuctionOrdersPresenter
                // While the presenter has a pending radar, values are dropped, not held back for
                // later.
                if (!presenter.hasPendingRadar) {
                    (source as DY).emit(value)
                }
            }
            1 -> {
                if ((arg as KClass<*>).isInstance(value)) {
                    (source as DY).emit(value)
                }
            }
            2 -> {
                // Runs the side action first, then forwards the value unchanged
                (arg as suspend (Any?) -> Any?).invoke(value)
                (source as DY).emit(value)
            }
            3 -> {
                if ((value as BaseEvent).id != (arg as String)) {
                    (source as DY).emit(value)
                }
            }
            else -> {
                // Any kind outside 0 to 3 hands the value to a StateListener instead of emitting
                // it downstream.
                val c = value as StateValue
                (source as StateListener).onStateChanged(arg as wl1, c)
            }
        }
    }
}
