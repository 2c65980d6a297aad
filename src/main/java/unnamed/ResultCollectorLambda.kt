package unnamed

import ru.cydera.common.remoteconfig.FirebaseRemoteConfigEntity

class ResultCollectorLambda(
    private val owner: RemoteConfigStarter,
    private val items: ArrayList<Any?>
) : suspend (TaskScope) -> Unit {
    override suspend fun invoke(scope: TaskScope) {
        // Wraps the items in one FirebaseRemoteConfigEntity and emits it on the owner's updates.
        val sharedFlow = this.owner.mutableUpdates
        val value = FirebaseRemoteConfigEntity(this.items)
        sharedFlow.emit(value)
    }
}
