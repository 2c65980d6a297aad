/*
 * Rebuilds the shared ServerConfig.addresses list from added addresses kept in prefs, and is rerun
 * on each remote config change. Expired or unparseable stored entries are pruned and written back,
 * and entries for buildVariant's brand are appended when it is set. The usable entries then
 * replace the list, which is recorded and committed.
 */
package unnamed

class AddedAddressesManager(
    val settingsInteractor: CitySettingsManager,
    val firebaseRemoteConfig: RemoteConfigStarter,
    val regionsInteractor: ActiveServiceTracker,
    val prefs: ContextUtils,
    val logger: Logger
) {
    /**
     * Failures in coroutines launched in this scope are logged under the watcher tag instead of
     * propagating.
     */
    val scope = CoroutineScopes.create(DispatcherProvider.default() + IoDispatcher.instance + kotlinx.coroutines.CoroutineExceptionHandler { _, e -> logger.log("RepositoryConfigWatcher", "$e") })
    var buildVariant: AppFlavor? = null

    /** A new remote config may list other added addresses, so the stored ones are read again. */
    fun onFbConfigChanged(config: Any?) {
        logger.log("RepositoryConfigWatcher", "onFbConfigChanged")
        updateAddedAddresses()
    }

    fun updateAddedAddresses() {
        val addedAddressesSet = prefs.storage.getStringSet(ContextUtils.keys[0])

        val addedAddresses = addedAddressesSet?.map { it?.let { entry -> ServerListParser.parseServerEntry(entry) } }?.filterNotNull()?.filter { System.currentTimeMillis() - it.timestamp < ExpiryDefaults.duration } ?: listOf()
        if (addedAddressesSet != null) {
            // Storage is rewritten only when something was dropped: 5 stored entries with 2
            // expired or unparseable leaves 3 saved back.
            if (addedAddressesSet.size != addedAddresses.size) {
                prefs.storage.putStringSet(ContextUtils.keys[0], addedAddresses.map { it.serialize() }.toSet())
            }
        }
        val subsequentlyAddedAddresses = addedAddresses.toMutableList()
        buildVariant?.let { subsequentlyAddedAddresses.addAll(ServerEndpoints.serverConfigs[it.brand] ?: listOf()) }

        val myAddresses = ServerConfig.addresses
        // The list is cleared before refilling, so it holds only this run's result and no
        // leftovers.
        myAddresses.clear()

        // Entries whose host is already among the known hosts are skipped
        val added = subsequentlyAddedAddresses.map { it.decrypted() }.filter { (HostConfig.lazyHosts.value as List<Endpoint>).none { host -> host.host == it.key } }
            .map { val addr = it.key; val priority = it.value.toIntOrNull(); val view = it.tag.toIntOrNull(); if (addr.isEmpty()) return@map null; Endpoint(addr, priority ?: return@map null, view ?: 443, it.label.toIntOrNull() ?: -1, EndpointKind.ADDITIONAL) }
            .filter { it != null }
            .map { it!! }
        // A missing address or a non-numeric value drops an entry, while tag falls back to 443 and
        // label to -1.
        myAddresses.addAll(added)

        ServerConfig.record("setAddedAddresses")
        ServerConfig.commit()
        return
    }
}
