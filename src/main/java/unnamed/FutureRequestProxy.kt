package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * The region reload's tariffs, options, truck settings, payments and promo codes
 * (loadAllSettings), without reloading the bank cards or restoring the last promo code.
 */
class FutureRequestProxy(
    private val loader: DataLoaderInteractor,
    completion: Any?
) : suspend (CoroutineScope) -> OperationResult {
    override suspend fun invoke(scope: CoroutineScope): OperationResult = loader.loadAllSettings(false, false)
}
