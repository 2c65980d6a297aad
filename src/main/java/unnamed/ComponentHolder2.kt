package unnamed

object ComponentHolder2 {
    lateinit var appComponent: AppComponent
    val cache = MigrationContainer(0)

    /**
     * Creates the ComponentCache on first call and reuses it afterwards. appComponent must be set
     * first, or lateinit throws.
     */
    fun getOrCreateComponent(): ComponentCache {
        var result = cache.instances[ComponentCache::class] as? ComponentCache
        if (result == null) {
            result = ComponentCache(appComponent.dependencies)
            cache.instances[ComponentCache::class] = result
        }
        return result
    }
}
