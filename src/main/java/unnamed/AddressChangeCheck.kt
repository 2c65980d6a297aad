package unnamed

/**
 * Switches address only when connected. A non-region address switches if any region address
 * exists. A region address switches once its host leaves the configured hosts.
 */
internal object AddressChangeCheck {
    suspend operator fun invoke() {
        val currentAddress = ServerManager.currentAddress
        val addresses = ServerConfig.addresses
        var needChangeAddress = false
        if (currentAddress != null) {
            if (currentAddress.type != EndpointType.REGION) {
                // Read under the list's lock: setAddedAddresses replaces its entries from another thread.
                needChangeAddress = synchronized(addresses) { addresses.any { it.type == EndpointType.REGION } }
            } else if (!ServerConfig.hosts.contains(currentAddress.host)) {
                needChangeAddress = true
            }
        }
        ServerManager.log("onAddressesChanged needChangeAddress=$needChangeAddress")
        if (needChangeAddress) {
            CoroutineLauncher.launch(
                ServerManager.scope,
                null,
                null,
                {
                    // A new search from the first endpoint replaces the current address.
                    ServerManager.retryCount = 0
                    ServerManager.restoredState = null
                    ServerManager.ensureSession()
                },
                3,
            )
        }
    }
}
