/*
 * Lets an upstream BY be collected through a LimitingCollector that gets a new counter for each
 * collection, the limit and the downstream collector.
 */
package unnamed

import kotlin.jvm.internal.Ref

class LimitingFlow<T>(
    private val upstream: BY<T>,
    private val limit: Int,
) : BY<T> {

    override suspend fun a(collector: DY<T>) {
        val emitted = Ref.IntRef()
        upstream.a(
            LimitingCollector(
            emitted,
            limit,
            collector
        ))
    }

}
