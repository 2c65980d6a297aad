/*
 * Emits the config's payload, wrapped in an EmitItem, into the manager's refreshEvents flow.
 */
package unnamed

class EmitStateLambda(
    private val manager: RemoteConfigManager,
    private val config: CrossCityConfig,
) : suspend (TaskScope) -> Unit {

    override suspend fun invoke(scope: TaskScope) {
        this@EmitStateLambda.manager.refreshEvents.emit(EmitItem(this.config.payload))
    }
}
