/*
 * Holds the movers choice for an order. The constructor reads the current order draft, and init
 * applies the fragment's arguments once and builds the rows. recalculateMovers then marks the
 * selected row and fills in each row's price before sending the list to the view. selectMoverItem
 * either confirms a tapped row at once or asks the view for a porter-details dialog, whose result
 * comes back through setMoversAndConfirm. confirmSelection ends the flow: ORDER writes the choice
 * to the interactor and closes, while EDIT hands the choice back to the caller.
 */
package ru.seltetia.cydera.ui.screens.movers

import unnamed.AppComponent
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import unnamed.CalculationState
import unnamed.ComponentHolder
import unnamed.DriverHelpType
import unnamed.CalculationLoading
import unnamed.MoverItem
import unnamed.MoverItemState
import unnamed.MoversUiUtils
import unnamed.MoversZoneCache
import unnamed.OrderMode
import unnamed.OrderMoversView
import unnamed.PreparingOrderInteractor
import unnamed.PreparingOrderInteractorImpl
import unnamed.MoversOffer
import unnamed.TariffManager

@InjectViewState
class OrderMoversPresenter : MvpPresenter<OrderMoversView>() {
    /**
     * All four services are taken from the app component in the init block below.
     */
    lateinit var preparingOrderInteractor: PreparingOrderInteractor
    lateinit var tariffsInteractor: TariffManager
    lateinit var moversUiUtils: MoversUiUtils
    lateinit var truckSettingsInteractor: MoversZoneCache

    // state
    var isInited: Boolean = false // if presenter inited
    var mode: OrderMode = OrderMode.ORDER
    /**
     * Holds one state object per row. init builds them, and recalculateMovers changes them in
     * place.
     */
    val items: ArrayList<MoverItemState> = ArrayList()
    /**
     * The current choice, which starts from the draft. NO goes with count 0 and DRIVER_HELP with
     * count 1.
     */
    var moversType: DriverHelpType
    var moversCount: Int

    // intial values from order draft
    var tariffId: Int
    /**
     * Taken from the interactor here, then replaced in init by the chosen tariff's city when that
     * tariff is found.
     */
    var cityId: Int
    var isRentTimeFixed: Boolean

    init {
        val appComponent = ComponentHolder.getAppComponent()
        preparingOrderInteractor = appComponent.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
        tariffsInteractor = appComponent.tariffsInteractorProvider.get() as TariffManager
        moversUiUtils = appComponent.createMoversUiUtils()
        truckSettingsInteractor = appComponent.truckSettingsInteractorProvider.get() as MoversZoneCache
        // initial data
        val orderDraft = PreparingOrderInteractorImpl.bookingState
        moversType = orderDraft.truckOptions.helpType
        moversCount = orderDraft.truckOptions.moversCount
        tariffId = orderDraft.tariff.id
        cityId = preparingOrderInteractor.cityId
        isRentTimeFixed = preparingOrderInteractor.isMaxTruckCapacity()
    }

    fun init(
        mode: OrderMode? = null,
        tariffId: Int? = null,
        movers: DriverHelpType? = null,
        moversCount: Int? = null,
        isRentTimeFixedTariff: Boolean? = null,
    ) {
        // The guard keeps the first arguments and the user's current choice when a recreated view
        // calls init again.
        if (isInited) {
            return
        }
        isInited = true

        // A null argument keeps the draft value.
        this.mode = mode ?: this.mode
        this.tariffId = tariffId ?: this.tariffId

        // order movers
        if (mode == OrderMode.EDIT) {
            moversType = movers ?: DriverHelpType.NO
            // In EDIT mode the passed type replaces the draft's, becoming NO when null, and the
            // count is kept only if it is non-null and the type is not NO. For example, UNIVERSAL
            // with 3 gives 3, NO with 3 gives 0, and a null count gives 0.
            this.moversCount = moversCount.takeIf { it != null && movers != DriverHelpType.NO } ?: 0
        }

        // other
        cityId = tariffsInteractor.getTariff(this.tariffId)?.cityId ?: cityId
        isRentTimeFixed = isRentTimeFixedTariff ?: isRentTimeFixed
        // movers on list
        items.clear()
        val moversLimits = moversUiUtils.moversValidator
        val moversList = mutableListOf<MoverItem>()
        // The NO row is always first.
        moversList.add(MoverItem(DriverHelpType.NO, 0, true, false))
        // The DRIVER_HELP row needs the driver-help option (id 95) in the interactor's city, not
        // the cityId field.
        if (moversUiUtils.optionsInteractor.findOption(95, moversUiUtils.preparingOrderInteractor.cityId, false) != null) {
            moversList.add(MoverItem(DriverHelpType.DRIVER_HELP, 0, true, false))
        }
        // Capacity is looked up twice, once with false and once with isRentTimeFixed, and null
        // counts as 0. The first value bounds the rows 1 to 5; the second decides their flags. For
        // example, tariffMax 4 and zoneMax 2 give rows 1 and 2 with (true, false) and rows 3 and 4
        // with (false, true), while tariffMax 0 gives no numbered rows.
        val tariffMax = moversLimits.getTariffCapacity(this.tariffId, false) ?: 0
        val zoneMax = moversLimits.getTariffCapacity(this.tariffId, isRentTimeFixed) ?: 0
        if (tariffMax > 0) {
            (1..min(tariffMax, 5)).forEach {
                val item = MoverItem(DriverHelpType.UNIVERSAL, it, it <= zoneMax, it > zoneMax)
                moversList.add(item)
            }
        }
        // One more UNIVERSAL row covers 6 and above, and exists only when zoneMax is at least 6.
        // Its position is the current count when that is higher, so moversCount 8 gives a row at 8
        // and moversCount 3 gives a row at 6.
        if (zoneMax >= 6) {
            val item = MoverItem(DriverHelpType.UNIVERSAL, max(this.moversCount, 6), true, false)
            moversList.add(item)
        }
        items.addAll(moversList.map { MoverItemState(it) })
        // This also sends the rows to the view through showItems.
        recalculateMovers()
        viewState.applyMode(this.mode)
        // fetch price recalculation for orders
        if (this.mode == OrderMode.ORDER) {
            // Each price-state emission recalculates all rows. The collection runs in
            // presenterScope and starts only once, because init returns early on later calls.
            preparingOrderInteractor.priceInteractor.priceState
                .onEach(::onCalculationStateChanged)
                .launchIn(presenterScope)
        }
    }
    //endregion


    //region //// PUBLIC OPERATION ////////////////////////////////////////////////////////////////
    fun confirmSelection() {
        // ORDER writes the count and type to the interactor, which must be a
        // PreparingOrderInteractorImpl for the cast, and then closes. EDIT returns them to the
        // view without touching the interactor. Any other mode does nothing.
        when (mode) {
            OrderMode.ORDER -> {
                (preparingOrderInteractor as PreparingOrderInteractorImpl).setDriverHelp(moversCount, moversType)
                viewState.close()
            }

            OrderMode.EDIT -> {
                viewState.returnMoversResult(moversCount, moversType)
            }

            else -> Unit
        }
    }
    //endregion


    //region //// BUSINESS LOGIC /////////////////////////////////////////////////////////////////
    fun selectMoverItem(item: MoverItem) {
        // NO and DRIVER_HELP confirm at once with counts 0 and 1. UNIVERSAL rows below 6 confirm
        // with their position as the count. The 6+ row and TAKELAJ open the details dialog
        // instead, and the current choice stays unchanged until a result arrives.
        when (item.type) {
            DriverHelpType.NO -> {
                moversCount = 0
                moversType = item.type
                confirmSelection()
            }
            DriverHelpType.DRIVER_HELP -> {
                moversCount = 1
                moversType = item.type
                confirmSelection()
            }
            DriverHelpType.TAKELAJ -> {
                // same dialog as universal porter
                viewState.showPorterDetails(tariffId, item.position, item.type)
            }
            DriverHelpType.UNIVERSAL -> {
                if (item.position >= 6) {
                    viewState.showPorterDetails(tariffId, item.position, item.type)
                } else {
                    moversCount = item.position
                    moversType = item.type
                    confirmSelection()
                }
            }
            else -> Unit // NOOP
        }
    }

    //TODO: use item object as parameter
    fun setMoversAndConfirm(moversType: DriverHelpType, moversCount: Int) {
        // Sets the choice and confirms it in the current mode, the same way a direct row tap
        // would.
        this.moversType = moversType
        this.moversCount = moversCount
        confirmSelection()
    }

    /**
     * The state value itself is not used: any emission triggers a full recalculation.
     */
    private fun onCalculationStateChanged(state: CalculationState?) {
        recalculateMovers()
    }

    fun recalculateMovers() {
        items.forEach {
            // When 6 or more movers are chosen, every row at position 6 or above is selected,
            // whatever its type; otherwise type and position must both match. For example,
            // UNIVERSAL 8 selects the 6+ row, and DRIVER_HELP 1 selects only the DRIVER_HELP row,
            // not UNIVERSAL 1.
            val isSelected = (moversCount >= 6 && it.moverItem.position >= 6)
                || (it.moverItem.type == moversType && it.moverItem.position == moversCount)
            it.selected = isSelected
            // checked makes the row show its loading shimmer.
            it.checked = isSelected && preparingOrderInteractor.priceInteractor.getCalculationState() is CalculationLoading
            // Only the selected row in ORDER mode shows the calculated price. Other rows show the
            // zone's price for that many movers.
            val priceResult = if (it.selected && mode == OrderMode.ORDER) {
                preparingOrderInteractor.priceInteractor
                    .getMoversPrice(cityId, tariffId, it.moverItem.position, it.moverItem.type)
            } else {
                // Other rows get the zone's time for their count and type, converted to Int and
                // wrapped in a MoversOffer with true first and a null third argument. A row with
                // no zone time gets null.
                truckSettingsInteractor.findTime(cityId, it.moverItem.position, it.moverItem.type)?.let { time ->
                    MoversOffer(true, time.toInt(), null)
                }
            }
            // A null offer clears both numbers and hides the row's price. The price is visible
            // only when the offer has fromZone set.
            it.startIndex = priceResult?.value
            it.endIndex = priceResult?.extraValue
            it.visible = priceResult != null && priceResult.fromZone
        }
        // The same list objects are sent every time, and the fragment copies them before diffing.
        viewState.showItems(items)
    }
    //endregion

}
