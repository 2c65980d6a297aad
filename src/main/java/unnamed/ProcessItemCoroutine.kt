/*
 * Suspends while the implementation's upstream flow is collected into the given collector.
 */
package unnamed

suspend fun processItemCoroutine(itemHolder: ChannelFlowCollectOperator, collector: DownstreamCollector) {
    (itemHolder as ChannelFlowCollectOperatorImpl).upstream.collect(collector)
}
