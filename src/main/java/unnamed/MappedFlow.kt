/*
 * Forwards its upstream into a CollectSubscriber, giving each collect call a new holder that
 * starts at EmptySentinels.UNSET.
 */
package unnamed

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MappedFlow(private val upstream: Flow<Any?>) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        val ref = Ref.ObjectRef<Any?>()
        ref.element = EmptySentinels.UNSET
        val destination = CollectSubscriber(this, ref, collector)

        upstream.collect(destination)
    }
}
