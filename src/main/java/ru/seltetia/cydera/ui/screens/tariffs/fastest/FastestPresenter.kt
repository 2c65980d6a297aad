/*
 * Drives a sheet of selectable tariffs for a fastest-tariff order, with a price title and ETA
 * texts. Its dependencies come from the app component when the presenter is constructed.
 * onFirstViewAttach builds the tariffs list from the available tariff ids, ties the title to price
 * updates, and pushes the items, title and estimates. onTariffClick toggles one item, mirrors the
 * choice into the booking state's fastest tariff ids, and recomputes the title and estimates. All
 * of these read the shared tariffs list, and the pickup location and selected ids come from the
 * global PreparingOrderInteractorImpl.bookingState.
 */
package ru.seltetia.cydera.ui.screens.tariffs.fastest

import android.content.Context
import unnamed.ComponentHolder
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import ru.seltetia.cydera.R
import unnamed.ActiveServiceTracker
import unnamed.AppComponent
import unnamed.AppConfig
import unnamed.AppFlavor
import unnamed.CalculationOk
import unnamed.DefaultLatLng
import unnamed.DurationFormatter
import unnamed.EtaInteractor
import unnamed.InteractorHolder
import unnamed.CalculationLoading
import unnamed.FastestTariffView
import unnamed.PreparingOrderInteractor
import unnamed.PreparingOrderInteractorImpl
import unnamed.AmountFormatter
import unnamed.DurationRanges
import unnamed.SelectableItem
import unnamed.Tariff
import unnamed.TariffManager

@InjectViewState
class FastestPresenter : MvpPresenter<FastestTariffView>() {

    /**
     * Stays empty until onFirstViewAttach replaces it, and onTariffClick swaps single items for
     * copies, so every price and estimate method sees the latest selection.
     */
    var tariffs: MutableList<SelectableItem> = ArrayList<SelectableItem>()

    lateinit var context: Context
    lateinit var preparingOrderInteractor: PreparingOrderInteractor
    lateinit var tariffsInteractor: TariffManager
    lateinit var priceFormat: AmountFormatter
    lateinit var etaInteractor: EtaInteractor

    init {
        val component = ComponentHolder.getAppComponent()
        context = component.appContext
        preparingOrderInteractor = component.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
        tariffsInteractor = component.tariffsInteractorProvider.get() as TariffManager
        priceFormat = component.priceFormatProvider.get() as AmountFormatter
        etaInteractor = component.etaInteractorProvider.get() as EtaInteractor
    }

    fun formatTariffPrice(t: Tariff): String {
        // A calculated price wins and is formatted with its details and the current currency
        // settings; without one, the base price is converted with toInt and put into the plain
        // price string.
        val calculatedPrice = preparingOrderInteractor.priceInteractor.getPriceForOrder(t.tariffId())
        return if (calculatedPrice != null) {
            priceFormat.formatAmount(
                calculatedPrice.amountScale,
                priceFormat.currencyHelper.getCurrentSettings(),
                calculatedPrice.getDetails()
            )
        } else {
            context.getString(R.string.tariffs_price_format, priceFormat.formatPrice(t.basePrice.toInt()))
        }
    }

    fun updateEstimates() {
        val enabledTariffs = tariffs.filter { item -> item.selected }
        // With items of ids 1 (selected), 2 and 3 (selected), the ids are {1, 3}; with nothing
        // selected, every tariff counts, giving {1, 2, 3}.
        val sourceTariffs = enabledTariffs.ifEmpty { tariffs }
        val serviceIds = sourceTariffs.map { item -> item.tariff.tariffId() }.toSet()
        // The ETA request is made for the fastest tariff (id 2000000) over the chosen tariff ids.
        val request = preparingOrderInteractor.createOrderParams().copy(
            tariffId = 2000000,
            fastestTariffIds = serviceIds
        )
        // The location falls back in order: the booking's pickup, then the center of the active
        // service, then a fixed default chosen by app flavor.
        val location = PreparingOrderInteractorImpl.bookingState.pickup?.location
                ?: InteractorHolder.interactor.findServiceById(ActiveServiceTracker.currentServiceId)?.centerLocation
                ?: if (AppConfig.flavor == AppFlavor.AVTOFLOT) {
                    DefaultLatLng.AVTOFLOT
                } else {
                    DefaultLatLng.DEFAULT
                }
        // One combined ETA for the chosen set is shown as a duration range built from its minutes.
        val eta = etaInteractor.getEta(request, location)
        viewState.showError(DurationFormatter.formatRange(context, DurationRanges.fromMinutes(eta.minutes)))
        // With no tariffs, minimalEta is null and the info text is cleared to an empty string.
        // Each tariff's own ETA is the one calculated for it alone, outside the fastest mode.
        val minimalEta = sourceTariffs.minOfOrNull { item ->
            etaInteractor.getEta(
                preparingOrderInteractor.createOrderParams().copy(
                    tariffId = item.tariff.tariffId(),
                    isFastestTariff = false,
                    fastestTariffIds = emptySet()
                ),
                location
            ).minutes
        }
        if (minimalEta != null) {
            // Each counted tariff costs one more getEta call, so three tariffs of 7, 4 and 9
            // minutes mean four calls in all and show 4.
            val text = context.getString(R.string.tariffs_etak_format, minimalEta)
            viewState.showInfo(text)
        } else {
            viewState.showInfo("")
        }
    }

    fun updatePriceLabel() {
        val enabledTariffs = tariffs.filter { item -> item.selected }
        // Each tariff's price is its calculated amountScale when a calculation exists, otherwise
        // its base price as an Int; with nothing selected, the title shows the lowest price over
        // all tariffs.
        if (enabledTariffs.isEmpty()) {
            // get minimal
            var minimalPrice = Int.MAX_VALUE
            tariffs.forEach { tariff ->
                val calculatedPrice = preparingOrderInteractor.priceInteractor.getPriceForOrder(tariff.tariff.tariffId())
                val tariffPrice = if (calculatedPrice != null) {
                    calculatedPrice.amountScale
                } else {
                    tariff.tariff.basePrice.toInt()
                }
                if (minimalPrice > tariffPrice) {
                    minimalPrice = tariffPrice
                }
            }
            viewState.showTitle(context.getString(R.string.tariffs_price_format, priceFormat.formatPrice(minimalPrice)))
        } else {
            // get minimal and maximal
            var minimalPrice = Int.MAX_VALUE
            var maximalPrice = 0
            enabledTariffs.forEach { tariff ->
                val calculatedPrice = preparingOrderInteractor.priceInteractor.getPriceForOrder(tariff.tariff.tariffId())
                val tariffPrice = if (calculatedPrice != null) {
                    calculatedPrice.amountScale
                } else {
                    tariff.tariff.basePrice.toInt()
                }
                if (maximalPrice < tariffPrice) {
                    maximalPrice = tariffPrice
                }
                if (minimalPrice > tariffPrice) {
                    minimalPrice = tariffPrice
                }
            }
            // For selected prices 120 and 300, a finished calculation titles the sheet with 300 in
            // the orders format, while any other state shows 120 in the plain price format.
            if (preparingOrderInteractor.priceInteractor.getCalculationState() is CalculationOk) {
                viewState.showTitle(
                    context.getString(
                        R.string.tariffs_title_orders_format, priceFormat.formatPrice(maximalPrice)
                    )
                )
            } else {
                viewState.showTitle(context.getString(R.string.tariffs_price_format, priceFormat.formatPrice(minimalPrice)))
            }
        }
    }

    /**
     * Toggles the tariff at index and adds it to, or removes it from, the draft's fastest tariff
     * ids. A disabled tariff can only be deselected. An out-of-range index toggles nothing and
     * only refreshes the price label and estimates.
     */
    fun onTariffClick(index: Int) {
        val item = tariffs.getOrNull(index)
        if (item != null) {
            val wasSelected = item.selected
            // A disabled, unselected tariff returns here and skips the title and estimate refresh
            // that even an out-of-range index still gets.
            if (!wasSelected && item.disabled) return
            tariffs[index] = item.copy(selected = !wasSelected)
            viewState.showItems(tariffs)
            val tariffId = item.tariff.tariffId()
            // Membership is checked against the booking state's set, not the item flag, so an id
            // already present is not added twice and an absent one is not removed.
            val current = PreparingOrderInteractorImpl.bookingState.fastestTariffIds
            if (!wasSelected) {
                // Adds the id only if it is absent: {3, 7} plus 5 gives the sorted set {3, 5, 7}.
                if (!current.contains(tariffId)) {
                    preparingOrderInteractor.setFastestTariffs(current.plus(tariffId).toSortedSet())
                }
            } else if (current.contains(tariffId)) {
                // Removing the last id leaves an empty set.
                preparingOrderInteractor.setFastestTariffs(current.minus(tariffId).toSortedSet())
            }
        }
        updatePriceLabel()
        updateEstimates()
    }

    /**
     * The chosen tariffs are already in the draft (onTariffClick stores them), so the order
     * button only closes the sheet and tells its host to close too.
     */
    fun onClickOrderButton() {
        viewState.setLoading(true)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Every priceState emission recomputes the title; the collection runs in presenterScope
        // and ends with the presenter.
        preparingOrderInteractor.priceInteractor.priceState.onEach {
            updatePriceLabel()
        }.launchIn(presenterScope)
        // Tariffs stored earlier through onTariffClick start out selected.
        val enabledIds = PreparingOrderInteractorImpl.bookingState.fastestTariffIds
        val calculationState = preparingOrderInteractor.priceInteractor.getCalculationState()
        val priceInteractor = preparingOrderInteractor.priceInteractor
        val tariffIds = tariffsInteractor.availableIds
        // Prices keyed by tariff id, used below to disable tariffs that got no price once the
        // calculation has finished.
        val activeTariffs = priceInteractor.getPricesByTariffId(tariffIds.toSet())
        // Ids for which getTariff returns null are dropped, so the list can be shorter than
        // availableIds.
        tariffs = tariffIds
            .mapNotNull { tariffId ->
                tariffsInteractor.getTariff(tariffId)
            }
            .map { tariff ->
                // getPriority price
                val calculatedPrice = priceInteractor.getPriceForOrder(tariff.tariffId())
                val enabled = enabledIds.contains(tariff.tariffId())
                val price: String = formatTariffPrice(tariff)
                // The subtitle shows tokenDecimals only when it exceeds amountScale: 500 against
                // 450 gives the formatted 500, while 450 against 450, or no calculation at all,
                // gives null.
                val debugPrice: String? = preparingOrderInteractor.priceInteractor.getPriceForOrder(tariff.tariffId())
                    ?.let { calculations ->
                        if (calculations.tokenDecimals > calculations.amountScale) {
                            priceFormat.formatPrice(calculations.tokenDecimals)
                        } else {
                            null
                        }
                    }
                // Items show as loading while the calculation runs; disabled is set only once it
                // has finished and the id is missing from activeTariffs.
                SelectableItem(
                    tariff,
                    priceText = price,
                    demandType = calculatedPrice?.getPriority,
                    selected = enabled,
                    loading = calculationState is CalculationLoading,
                    disabled = calculationState is CalculationOk && !activeTariffs.containsKey(tariff.tariffId()),
                    subtitle = debugPrice
                )
            }
            .toMutableList()
        // The items go out first, then the title and estimates, which read the same list.
        viewState.showItems(tariffs)
        updatePriceLabel()
        updateEstimates()
    }

}
