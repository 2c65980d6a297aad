/*
 * Runs when settings change: reads the cached configuration and saves any added server addresses.
 */
package unnamed

class SettingsChangeCollector(
    private val watcher: AddedAddressesManager,
) : suspend (Any?) -> Unit {

    /**
     * The emitted value is ignored. Nothing happens when the cache is empty or the list has no
     * addresses. Otherwise the list is logged and saved, then updateAddedAddresses runs.
     */
    override suspend fun invoke(value: Any?) {
        val config = watcher.settingsInteractor.loadFromCache()
        if (config != null) {
            val addedAddresses = config.addedServerAddresses
            if (addedAddresses.isNotEmpty()) {
                watcher.logger.log("RepositoryConfigWatcher", "onSettingsChanged ${addedAddresses.joinToString()}")
                watcher.prefs.saveAddedAddresses(addedAddresses)
                watcher.updateAddedAddresses()
            }
        }
    }
}
