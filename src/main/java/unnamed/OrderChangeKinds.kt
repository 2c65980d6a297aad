package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.coroutines.Continuation

/*
 * The small classes the order-changes handler (PresenterSuspendAdapter kind 27) works with, where
 * the booking model had no form of its own.
 */

/** What the fastest choice's data was loaded for: the pick-up, the route and the chosen tariff ids. */
data class FastestTariffs(
    val startAddress: AddressEntity?,
    val route: List<AddressEntity>,
    val tariffIds: Set<Int>
)

object TariffFilters {
    /** Whether the loaded fastest data still fits the order's pick-up, route and tariff ids. */
    fun matches(
        tariffs: FastestTariffs,
        startAddress: AddressEntity?,
        route: List<AddressEntity>,
        tariffIds: Set<Int>
    ): Boolean = tariffs == FastestTariffs(startAddress, route, tariffIds)
}

/**
 * The fastest choice's data: reload() loads the pick-up's tariff details (its ETA) again and keeps
 * what they were loaded for in [state]; null until a load.
 */
class FastestTariffsLoader(private val interactor: PreparingOrderInteractorImpl) {
    val state = MutableStateFlow<FastestTariffs?>(null)

    fun reload() {
        state.value = FastestTariffs(
            interactor.startAddress(),
            interactor.route(),
            PreparingOrderInteractorImpl.bookingState.fastestTariffIds
        )
        interactor.updateTariffInfo()
    }
}

/** The truck bodies ([BodyType] ordinals) an order of a tariff group may ask for, and the one it falls back to. */
class BodyTypes(val allowedIds: Set<Int>, val defaultId: Int)

/** Launched when the chosen loaders exceed the vehicle's limit (kind 27 cuts them right after). */
class TruckOptionsLimitBlock(
    private val interactor: PreparingOrderInteractorImpl,
    private val truckOptions: DeliveryHelp,
    private val maxLoaders: Int,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        interactor.logger.log(
            "PreparingOrderInteractor",
            "loaders ${truckOptions.loadersCount} over the limit $maxLoaders"
        )
    }
}

/**
 * The kinds of payment extra, in kind 27's order: one the client's profile may exclude for a
 * payment type, and a corporate account's option. [feature] is the payment type the tariff
 * group's city must take for it.
 */
enum class PaymentExtraType(val feature: PaymentType) {
    PERSONAL(PaymentType.ACCOUNT),
    CORPORATE(PaymentType.BUSINESS_CARD)
}

/** An extra to the order's payment (BookingState.paymentExtra). */
class PaymentExtra(private val extraType: PaymentExtraType) {
    fun type(): PaymentExtraType = extraType
}

/** The client's payment profile: the payment types it excludes (by code) and its option switch. */
class PaymentProfile(val excludedPaymentTypes: Set<Int>, val profileOptionEnabled: Boolean)

/** No reply of the tree carries a payment profile, so there is none. */
object PaymentProfileProvider {
    fun getProfile(): PaymentProfile? = null
}

/**
 * update() asks the order screens to rebuild their rows and tariff (BaseOrderPresenter collects
 * the interactor's optionsSignals), as after a tariff or truck options change.
 */
class OptionsSignalHelper(private val interactor: PreparingOrderInteractorImpl) {
    fun update() {
        interactor.optionsSignals.tryEmit(Unit)
    }
}
