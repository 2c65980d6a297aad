/*
 * Collector whose constructor picks one of two modes. In mode 0 each value triggers a DbExecutor
 * call, and the result is emitted upstream. In mode 1 each value goes, with the stored context, to
 * CoroutineContextRunner. Its untyped fields hold different objects in each mode, and emit casts
 * them to match the mode set at construction.
 */
package unnamed

import androidx.work.impl.WorkDatabase_Impl
import kotlin.coroutines.CoroutineContext

class ObservingCollector : DY<Any?> {

    val mode: Int
    val upstream: Any
    val database: Any?
    val action: Function<*>

    constructor(upstream: DY<Any?>, database: WorkDatabase_Impl, action: FunctionDispatcher) {
        this.mode = 0
        this.upstream = upstream
        this.database = database
        this.action = action
    }

    constructor(collector: DY<Any?>, context: CoroutineContext) {
        this.mode = 1
        this.upstream = context
        this.database = ContextElements.count(context)
        this.action = EmitCoroutine(collector, null)
    }

    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                // The value is only cast to a set of strings; its contents are not passed on, so
                // each value just triggers a fresh execute whose result is emitted.
                value as Set<String>
                database as WorkDatabase_Impl
                action as FunctionDispatcher
                upstream as DY<Any?>

                upstream.emit(DbExecutor.execute(database, true, action))
            }
            1 -> {
                upstream as CoroutineContext
                action as EmitCoroutine

                CoroutineContextRunner.runWithContext(upstream, value, database, action)
            }
        }
    }
}
