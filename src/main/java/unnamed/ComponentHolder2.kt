/*
 * Lazily builds one ComponentCache from the app component's dependencies and keeps it in
 * cache.instances, keyed by its class.
 */
package unnamed

object ComponentHolder2 {
    /** The component GfApplication built and ComponentHolder keeps. */
    fun getAppComponent(): AppComponent = ComponentHolder.getAppComponent()

    val cache = MigrationContainer(0)

    fun getOrCreateComponent(): ComponentCache {
        var result = cache.instances[ComponentCache::class] as? ComponentCache
        // Null when nothing is stored yet or the stored value is not a ComponentCache; either way,
        // a new one is stored.
        if (result == null) {
            result = ComponentCache(getAppComponent().getDependencies())
            cache.instances[ComponentCache::class] = result
        }
        return result
    }
}
