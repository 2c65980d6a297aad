package unnamed

/**
 * GfApplication's collector of the active service (city) changes for the repository config
 * watcher: a new service may come with its own added server addresses, so they are read again.
 */
class ServicesSettingsCollector(
    private val watcher: AddedAddressesManager,
) : suspend (Any?) -> Unit {
    override suspend fun invoke(value: Any?) {
        watcher.logger.log("RepositoryConfigWatcher", "onServicesSettingsChanged $value")
        watcher.updateAddedAddresses()
    }
}
