/*
 * Provider that builds a new object on every get(), choosing the class by type. It passes that
 * class the current values of param1 and param2, cast to the types the class expects. Each get()
 * reads both providers again, and nothing is cached here. A type from 0 to 13 picks one of the
 * named classes, and any other value builds a NetworkObjectRequest. The casts are not checked at
 * compile time, so pairing a type with providers that supply other value types fails with
 * ClassCastException inside get().
 */
package unnamed

import javax.inject.Provider

/**
 * Builds the dependency selected by [type] from the values of the two providers.
 */
class ServiceFactoryProvider(
    val param1: Provider<*>,
    val param2: Provider<*>,
    val type: Int
) : Provider<Any> {

    /**
     * This constructor accepts a CoreModule and discards it, keeping only the two providers and
     * the type.
     */
    constructor(
        carClassParser: CoreModule,
        param1: Provider<*>,
        param2: Provider<*>,
        type: Int
    ) : this(param1, param2, type)

    override fun get(): Any {
        return when (type) {
            0 -> OptionsAvailability(
                param1.get() as OptionsInteractor,
                param2.get() as TariffManager
            )
            1 -> OptionsRepository(
                param1.get() as NetworkFetcher,
                param2.get() as RequestParams
            )
            2 -> AccelerationRequests(
                param1.get() as NetworkClient,
                param2.get() as RequestParams
            )
            3 -> TaxiOrderApi(
                param1.get() as NetworkClient,
                param2.get() as RequestParams
            )
            4 -> SignalSessionManager(
                param1.get() as AuctionOrdersApi,
                    param2.get() as SignalManager
            )
            5 -> PaymentCdiClient(
                param1.get() as NetworkFetcher,
                param2.get() as DeviceInfoProvider
            )
            6 -> PromoCodeRepository(
                param1.get() as NetworkClient,
                param2.get() as DeviceInfoProvider
            )
            7 -> CryptoRepository(
                param1.get() as HttpNetworkClient,
                param2.get() as DeviceInfoProvider
            )
            // Type 8 passes null as the first constructor argument, and the two providers fill the
            // second and third arguments.
            8 -> HttpNetworkClient(null,
                param1.get() as AppLogger,
                param2.get() as CacheValidator)
            9 -> UploadLogsRequest(
                param1.get() as NetworkClient,
                param2.get() as DeviceInfoProvider
            )
            10 -> RouteRepository(
                param1.get() as NetworkClient,
                param2.get() as DeviceInfoProvider
            )
            11 -> TcpConfirmationClient(
                param1.get() as NetworkClient,
                param2.get() as DeviceInfoProvider
            )
            12 -> TeaOrderRepository(
                param1.get() as NetworkClient,
                param2.get() as DeviceInfoProvider
            )
            13 -> UserFlagsRepository(
                param1.get() as NetworkFetcher,
                param2.get() as DeviceInfoProvider
            )
            else -> NetworkObjectRequest(
                param1.get() as NetworkClient,
                param2.get() as DeviceInfoProvider
            )
        }
    }
}
