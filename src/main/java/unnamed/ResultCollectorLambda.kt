package unnamed

class ResultCollectorLambda(
    private val owner: RemoteConfigStarter,
    private val items: ArrayList<Any?>
) : suspend (TaskScope) -> Unit {
    override suspend fun invoke(scope: TaskScope) {
        // Wraps the items in one CollectorValue and emits it on the owner's stateFlow.
        val sharedFlow = this.owner.stateFlow
        val value = CollectorValue(this.items)
        sharedFlow.emit(null, value)
    }
}
