/*
 * A suspending callable that sets the promo interactor's state with null and the given promo code
 * list.
 */
package unnamed

internal class StartCalculationLambda(
    private val promoInteractor: PromoInteractor,
    private val ordersList: ArrayList<PromoCodeEntity>
) {
    suspend operator fun invoke() {
        promoInteractor.promoState.updateState(null, ordersList)
    }
}
