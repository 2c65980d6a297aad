package unnamed

/**
 * The key exchange: sends the generator, the prime and this side's public value, and gets the
 * server's public value (B), the key id, its lifetime and the per-query paths. Goes through a
 * client without crypto, so it is always sent in plain form.
 */
class CryptoRepository(
    val networkClient: HttpNetworkClient,
    requestsSpecificParams: DeviceInfoProvider
) : BaseDataWrapper(requestsSpecificParams) {

    private val mapper = CryptoMapper()

    suspend fun requestPublicKey(g: String, p: String, a: String): KeyedEndPointsState {
        val params = buildRequestParams(null)
        params.putString("type_query", "get_crypto_key")
        params.putString("g", g)
        params.putString("p", p)
        params.putString("a", a)
        val call = networkClient.newCall(wrapInRequest(RequestType.GENERAL), params)
        val response = call.execute()
        return ResponseMapper(mapper, 8).invoke(response) as KeyedEndPointsState
    }
}
