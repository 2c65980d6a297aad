/*
 * Submits the query as a promo code and acts only on success. A balance-refill code with a
 * positive amount starts a payment cache refresh, and any other code sets
 * PromoInteractor.isPromoApplied. The submission result is returned unchanged either way.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class RefillBalanceCoroutine(
    private val session: PromoInteractor,
    private val query: String?
) {

    /**
     * Запрос к API для активации промо-кода
     */
    suspend operator fun invoke(scope: CoroutineScope): ApiResult {
        return perform(query)
    }

    private suspend fun perform(query: String?): ApiResult {
        val result = session.promoCodeRepository.submitPromoCode(query)
        if (result.isSuccess()) {
            if (result.code == PromocodeType.REFILL_ACCOUNT_BALANCE) {
                if (result.amount > 0) {
                    // Баланс пополнен
                    PaymentCacheManager.launchRefresh(session.paymentCacheManager)
                }
            } else {
                // Промокод активирован
                PromoInteractor.isPromoApplied = true
            }
        }
        return result
    }
}
