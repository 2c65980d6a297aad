/*
 * Suspends while collecting dataFlow, handing each value to an UpdateStateEmitter.
 */
package unnamed

suspend fun LocalSettingsStore.collectDataFlow() {
    dataFlow.collect(UpdateStateEmitter(this, 2))
}
