/*
 * Builds a named DataStoreDelegate with no migrations and a scope on the IO dispatcher plus a
 * supervisor job.
 */
package unnamed

object DataStoreFactory {
    fun create(name: String, serializer: ConfigCache?): DataStoreDelegate {
        val produceMigrations = NoMigrations.INSTANCE
        val scope = ScopeFactory.create(IoDispatcher.dispatcher + DispatcherProvider.createSupervisorJob())
        return DataStoreDelegate(name, serializer, produceMigrations, scope)
    }
}
