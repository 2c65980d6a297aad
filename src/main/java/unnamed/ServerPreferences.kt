/*
 * Persists two nullable strings, the last server address and the custom endpoints.
 * StringPreference delegates read and write them in the named data wrapper, each under its own
 * short key.
 */
package unnamed

import ru.seltetia.cydera.GfApplication

class ServerPreferences(context: GfApplication) : BaseDataWrapper(context, "tgfsmngrprf") {

    var lastServerAddress: String? by StringPreference(this, lastServerKey)

    var customEndPoints: String? by StringPreference(this, customEndpointsKey)

    companion object {

        const val lastServerKey = "lsrv"

        const val customEndpointsKey = "csmep"

    }

}
