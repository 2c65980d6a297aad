package unnamed

class StateCollector2(private val source: DataSource) {

    // Collects the source with an emitter bound to the given scope
    suspend fun collect(value: ContinuationState4) {
        // Each collect call wraps value in a fresh emitter.
        source.collect(UpdateStateEmitter(value, 0))
    }
}
