package unnamed

// The names TruckSettingsLoader (the truck settings step of DataLoaderInteractor)
// reads, over the live classes that hold them. Kept apart from RestLambdaNames.kt, since the
// start closure reaches this file through DataLoaderInteractor.

/** TruckSettingsLoader: cached tariffs are applied once the manager is initialized. */
internal val TariffManager.isInitialized: Boolean get() = initialized

/** TruckSettingsLoader: the city the settings requests are made for. */
val SettingsRepository.cityPrefs: DefaultValues get() = DefaultValues

/** TruckSettingsLoader's name for CoroutineLauncher.startAsync. */
fun <T> CoroutineUtils.startAsync(scope: kotlinx.coroutines.CoroutineScope, block: suspend kotlinx.coroutines.CoroutineScope.() -> T) =
    CoroutineLauncher.startAsync(scope, block)

/** The truck settings load (get_gf_settings) that TruckSettingsLoader starts as the shared job. */
@Suppress("FunctionName", "UNUSED_PARAMETER")
fun LoadTruckSettingsBlock(owner: MoversZoneCache, continuation: Any?): suspend kotlinx.coroutines.CoroutineScope.() -> PriceConfigState =
    fetchSuspendLambda(owner)
