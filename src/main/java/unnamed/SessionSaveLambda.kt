/*
 * Reads the shared booking draft and asks the order query service for auto options. On success it
 * records the current time and the returned lead id in SharedPreferences. A failed response leaves
 * both values unchanged.
 */
package unnamed

import android.content.SharedPreferences

class SessionSaveLambda(
    private val owner: OrderCoordinator,
    private val key: String,
    private val request: QuoteBase,
    private val config: RuleHolder,
    private val address: AddressEntity
) {
    suspend fun run() {
        val dataWrapper: BaseDataWrapper = owner.dataWrapper
        val preparingInteractor: PreparingOrderInteractor = owner.preparingOrderInteractor

        val queryService: OrderQueryService = owner.orderQueryService

        // The draft is read from the shared PreparingOrderInteractorImpl state, not from the owner's
        // interactor.
        val bookingState: BookingState = PreparingOrderInteractorImpl.bookingState

        val points = bookingState.collectPoints()
        val tariffId = bookingState.tariff.id()
        val selectedOptions = bookingState.options.selected

        // config must be a TariffPriceCalculator, or this cast throws before any query is sent.
        val routeCount = (config as TariffPriceCalculator).route.count
        val time = bookingState.time
        val nearTime: NearTime? = time as? NearTime

        // Any other time, including null, counts as not immediate.
        val immediate = nearTime?.isImmediate() ?: false

        val summary = TariffSummary.buildTariffSummary(address.location, owner.location, preparingInteractor, owner.orderDetails)

        val primary = bookingState.extras.primary
        val secondary = bookingState.extras.secondary
        val optionCount = bookingState.options.count(1002)

        // The eleven arguments are positional, so the order must match queryAutoOptions.
        val response = queryService.queryAutoOptions(points, tariffId, selectedOptions, key, request, routeCount, immediate, summary, primary, secondary, optionCount)
        if (response.isSuccess()) {
            // The time and the lead id are written by separate edits, and each is applied
            // asynchronously.
            val now = System.currentTimeMillis()

            (dataWrapper.delegate as SharedPreferences).edit().putLong("scot", now).apply()
            val leadId = response.leadId

            (dataWrapper.delegate as SharedPreferences).edit().putString("scoi", leadId).apply()
        }
    }
}
