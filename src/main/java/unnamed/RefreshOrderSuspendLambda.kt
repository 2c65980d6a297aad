/*
 * Suspends until the combined flow for request completes, collecting it with callback.
 */
package unnamed

suspend fun refreshOrder(repository: TaggedDelegate2, request: StateHolder, callback: ResultListener) {
    val flow = repository.buildCombinedPublisher(request)
    flow.collect(MultiModeFlowCollector(4, callback, request))
}
