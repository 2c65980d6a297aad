/*
 * Holds the address search dependencies, builds a GeocodeClient from the device info provider and
 * search rules, and opens an IO coroutine scope.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class AddressSearchController(
    val addressRepository: AddressSearchApi,
    addressSearchRules: AddressSearchRules,
    val geocoder: ScopeHolder,
    requestsSpecificParamsBase: DeviceInfoProvider,
) {
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling its siblings in this scope.
     */
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val searchHelper = GeocodeClient(
        requestsSpecificParamsBase,
        addressSearchRules,
    )
}
