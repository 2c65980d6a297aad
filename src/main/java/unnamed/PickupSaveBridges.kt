package unnamed

import ru.seltetia.cydera.ui.screens.main.pickup.MainPickupFragment
import ru.seltetia.cydera.ui.screens.main.pickup.MainPickupPresenter
import ru.seltetia.cydera.ui.screens.main.pickup.page.PickupTariffsPageFragment
import ru.seltetia.cydera.ui.screens.main.pickup.page.PickupTariffsPagePresenter

// ClickListener2 kind 10 (the pickup sheet's save button, MainPickupFragment builds it) names the
// pickup screens, their presenters and the order draft in another form; these are those names.

/** The adapter of the tariff pages. */
val MainPickupFragment.pagerAdapter: PagesAdapter? get() = pagesAdapter

fun MainPickupFragment.requireMainPresenter(): MainPickupPresenter = presenter

/** The save button goes on to the next step of the order. */
fun MainPickupPresenter.onSaveClicked() = showNextStep()

fun PickupTariffsPageFragment.requirePresenter(): PickupTariffsPagePresenter = presenter

val PickupTariffsPagePresenter.tag: String get() = logTag

/** The page's car class. */
val PickupTariffsPagePresenter.carClass: CarClass get() = currentPage

val PickupTariffsPagePresenter.moversValidator: MoversTariffHelper get() = pickupTariffsUtils.moversOptions.moversValidator

val PickupTariffsPagePresenter.tariffsInteractor: TariffManager get() = pickupTariffsUtils.tariffsInteractor

fun PickupTariffsPagePresenter.orderDraft(): PreparingOrderInteractor = preparingOrderInteractor

val PickupTariffsPagePresenter.moversType: DriverHelpType get() = selectedMoversType

val PickupTariffsPagePresenter.moversCount: Int get() = selectedMoversLoad

/** The most movers the tariff takes ([extendedMode]: the fixed 24-hour rent's limit). */
fun MoversTariffHelper.maxMoversCount(tariffId: Int, extendedMode: Boolean): Int? = getTariffCapacity(tariffId, extendedMode)

/** The most movers this tariff takes, as MoversTariffHelper.getTariffCapacity reads it. */
val Tariff.moversLimit: Int get() = capacity.toInt()

typealias OrderDraftInteractorImpl = PreparingOrderInteractorImpl

/** The order being drafted. */
val PreparingOrderInteractorImpl.Companion.state: BookingState get() = PreparingOrderInteractorImpl.bookingState

/** The fixed 24-hour rent is chosen: the movers limit of the tariff's zone applies. */
fun PreparingOrderInteractorImpl.isExtendedMode(): Boolean = isMaxTruckCapacity()

fun PreparingOrderInteractorImpl.Companion.setMovers(draft: PreparingOrderInteractorImpl, count: Int, type: DriverHelpType) =
    draft.setDriverHelp(count, type)
