package unnamed

/*
 * The names RefillBalanceCoroutine (the promo-code activation) reads, over the live
 * classes that hold the same thing.
 */

/** The reply of set_promo_code_2 (CallbackDispatcher2 kind 10). */
typealias ApiResult = PromoResult

/** set_promo_code_2; a missing code is sent empty. */
suspend fun PromoCodeRepository.submitPromoCode(promoCode: String?): ApiResult =
    setPromoCode(promoCode ?: "") as PromoResult

/** The sum a balance refill code added to the account. */
val PromoResult.amount: Int get() = data

/** Reloads the given account data in its own scope. */
fun PaymentCacheManager.Companion.launchRefresh(manager: PaymentCacheManager) = manager.launchRefresh()
