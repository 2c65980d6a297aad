/*
 * Switches ServerConfig to this key's service and refreshes it only when the service changes.
 */
package unnamed

fun ServiceKey.handleServiceRegion() {
    if (ServerConfig.currentService != service) {
        ServerConfig.currentService = service
        ServerConfig.log("onRegionChanged $service")
        ServerConfig.refresh()
    }
}
