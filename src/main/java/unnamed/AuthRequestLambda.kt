/*
 * Defers an address search: invoke forwards the stored mode, phone, code, params and locale to
 * repositoryHolder.addressApi.searchBuildingEnters and returns its result.
 */
package unnamed

class AuthRequestLambda(
    private val repositoryHolder: InternalAddressSearch,
    private val mode: Int,
    private val phone: String,
    private val code: String,
    private val params: AddressType,
    private val locale: String
) {
    suspend fun invoke(): Any? {
        return repositoryHolder.addressApi.searchBuildingEnters(mode, phone, code, params, locale)
    }
}
