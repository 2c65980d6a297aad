/*
 * Resets the price variant when a current price exists but city settings are missing or have price
 * variants disabled; otherwise it does nothing.
 */
package unnamed

class GuardedInvokeCoroutine(
    private val owner: PreparingOrderInteractorImpl
) : suspend (Unit) -> Unit {

    override suspend fun invoke(value: Unit) {
        if (owner.getPriceInteractor().currentPrice != null) {
            val citySettings = owner.citySettingsInteractor.currentSettings()
            if (citySettings == null || !citySettings.isPriceVariantsEnabled) {
                owner.resetPriceVariant()
            }
        }
    }
}
