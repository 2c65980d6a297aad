package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine as combineWith
import kotlinx.coroutines.flow.drop as dropFirst
import kotlinx.coroutines.flow.first as firstOf
import kotlinx.coroutines.flow.launchIn as launchFlowIn
import kotlinx.coroutines.flow.onEach as onEachOf
import kotlinx.coroutines.flow.buffer

/** The flow operators in the static form callers use, e.g. FlowUtils.launchIn(flow, scope). */
object FlowUtils {
    /** Collects flow in scope until the scope or the returned job is cancelled. */
    @JvmStatic fun <T> launchIn(flow: Flow<T>, scope: CoroutineScope): Job = flow.launchFlowIn(scope)
    @JvmStatic fun <T> collectIn(flow: Flow<T>, scope: CoroutineScope): Job = flow.launchFlowIn(scope)
    @JvmStatic fun <T> collect(flow: Flow<T>, scope: CoroutineScope): Job = flow.launchFlowIn(scope)
    /** Every value of flow, at most count of them waiting for a slow collector (the collection does not end with them). */
    @JvmStatic fun <T> limit(flow: Flow<T>, count: Int): Flow<T> = flow.buffer(count)
    @JvmStatic fun <T> drop(flow: Flow<T>, count: Int): Flow<T> = flow.dropFirst(count)
    @JvmStatic fun <T> onEach(flow: Flow<T>, action: suspend (T) -> Unit): Flow<T> = flow.onEachOf(action)
    suspend fun <T> first(flow: Flow<T>): T = flow.firstOf()
    /** The latest values of both flows as a pair, each time either emits. */
    @JvmStatic fun <A, B> combine(first: Flow<A>, second: Flow<B>): Flow<Pair<A, B>> = first.combineWith(second) { a, b -> a to b }
}
