package unnamed

class ConnectLambda(
    private val manager: SettingsRepository2,
    private val names: Array<String>
) {
    /**
     * Runs a DatabaseVacuumAction over names on a pooled connection.
     */
    suspend fun connect() {
        manager.connectionManager.connectionPool.useConnection(false, DatabaseVacuumAction(manager, names, null))
    }
}
