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
import unnamed.LoadingState2
import unnamed.MessageView2
import unnamed.PreparingOrderInteractor
import unnamed.PreparingOrderInteractorImpl
import unnamed.PriceFormatter2
import unnamed.DurationRanges
import unnamed.SelectableItem
import unnamed.Tariff
import unnamed.TariffManager

/**
 * Builds the selectable tariff list for this screen, plus its price title and ETA texts.
 */
@InjectViewState
class FastestPresenter : MvpPresenter<MessageView2>() {

    var tariffs: List<SelectableItem> = ArrayList<SelectableItem>()

    lateinit var context: Context
    lateinit var preparingOrderInteractor: PreparingOrderInteractor
    lateinit var tariffsInteractor: TariffManager
    lateinit var priceFormat: PriceFormatter2
    lateinit var etaInteractor: EtaInteractor

    /**
     * Dependencies come from the session's app component at construction. Each cast throws if a
     * provider returns a different type.
     */
    init {
        val component = ComponentHolder.getAppComponent()
        context = component.context
        preparingOrderInteractor = component.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
        tariffsInteractor = component.tariffsInteractorProvider.get() as TariffManager
        priceFormat = component.priceFormatProvider.get() as PriceFormatter2
        etaInteractor = component.etaInteractorProvider.get() as EtaInteractor
    }

    /**
     * A calculated price for the tariff's priceId wins. Otherwise the base price is shown through
     * tariffs_price_format.
     */
    fun formatTariffPrice(t: Tariff): String {
        val calculatedPrice = preparingOrderInteractor.priceInteractor.getPriceForOrder(t.priceId)
        return if (calculatedPrice != null) {
            priceFormat.formatAmount(
                calculatedPrice.amountScale,
                priceFormat.currencyHelper.currentCurrency(),
                calculatedPrice.details
            )
        } else {
            context.getString(R.string.tariffs_price_format, priceFormat.formatPrice(t.basePrice))
        }
    }

    fun updateEstimates() {
        val enabledTariffs = tariffs.filter { item -> item.enabled }
        // Only enabled tariffs count. When none are enabled, all tariffs are used instead.
        val sourceTariffs = enabledTariffs.ifEmpty { tariffs }
        val serviceIds = sourceTariffs.map { item -> item.tariff.tariffId }.toSet()
        // The ETA request uses a fixed loading volume, only the chosen service ids, and no extra
        // options.
        val request = preparingOrderInteractor.createOrderParams().copy(
            loadingVolumeLiters = 2000000,
            serviceIds = serviceIds,
            extraOptions = null
        )
        val eta = etaInteractor.getEta(
            request = request,
            location = PreparingOrderInteractorImpl.bookingState.pickup?.location
                ?: InteractorHolder.interactor.findService(ActiveServiceTracker.CURRENT_SERVICE)?.centerLocation
                ?: if (AppConfig.flavor == AppFlavor.AVTOFLOT) {
                    DefaultLatLng.AVTOFLOT
                } else {
                    DefaultLatLng.DEFAULT
                }
        )
        viewState.showError(DurationFormatter.formatRange(context, DurationRanges.fromMinutes(eta.minutes)))
        // With no tariffs, minimalEta is null and the info text is cleared to an empty string.
        val minimalEta = sourceTariffs.minByOrNull { item -> item.tariff.etaMinutes }?.tariff?.etaMinutes
        if (minimalEta != null) {
            val text = context.getString(R.string.tariffs_etak_format, minimalEta)
            viewState.showInfo(text)
        } else {
            viewState.showInfo("")
        }
    }

    fun updatePriceLabel() {
        val enabledTariffs = tariffs.filter { item -> item.enabled }
        // With nothing enabled, the title shows the lowest price over all tariffs. With no tariffs
        // at all, Int.MAX_VALUE is what gets formatted.
        if (enabledTariffs.isEmpty()) {
            // get minimal
            var minimalPrice = Int.MAX_VALUE
            tariffs.forEach { tariff ->
                val calculatedPrice = preparingOrderInteractor.priceInteractor.getPriceForOrder(tariff.tariff.priceId)
                val tariffPrice = if (calculatedPrice != null) {
                    calculatedPrice.amountScale
                } else {
                    tariff.tariff.basePrice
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
                val calculatedPrice = preparingOrderInteractor.priceInteractor.getPriceForOrder(tariff.tariff.priceId)
                val tariffPrice = if (calculatedPrice != null) {
                    calculatedPrice.amountScale
                } else {
                    tariff.tariff.basePrice
                }
                if (maximalPrice < tariffPrice) {
                    maximalPrice = tariffPrice
                }
                if (minimalPrice > tariffPrice) {
                    minimalPrice = tariffPrice
                }
            }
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

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Each priceState emission recomputes the title. Collection ends with presenterScope when
        // the presenter is destroyed.
        preparingOrderInteractor.priceInteractor.priceState.onEach {
            updatePriceLabel()
        }.launchIn(presenterScope)
        val enabledIds = PreparingOrderInteractorImpl.bookingState.selectedTariffIds
        val calculationState = preparingOrderInteractor.priceInteractor.getCalculationState()
        val priceInteractor = preparingOrderInteractor.priceInteractor
        val tariffIds = tariffsInteractor.availableIds
        val activeTariffs = priceInteractor.getPricesByTariffId(tariffIds.toSet())
        // Ids with no known tariff are dropped; the rest keep the order of availableIds.
        tariffs = tariffIds
            .mapNotNull { tariffId ->
                tariffsInteractor.getTariff(tariffId)
            }
            .map { tariff ->
                // getPriority price
                val calculatedPrice = priceInteractor.getPriceForOrder(tariff.tariffId)
                // A null selection means no tariff starts enabled.
                val enabled = enabledIds.let { it?.contains(tariff.tariffId) == true }
                val price: String = formatTariffPrice(tariff)
                // Set only when tokenDecimals exceeds amountScale, e.g. 1200 against 1000 formats
                // 1200; otherwise null. The lookup uses priceId, while priority is looked up by
                // tariffId.
                val debugPrice: String? = preparingOrderInteractor.priceInteractor.getPriceForOrder(tariff.priceId)
                    ?.let { calculations ->
                        if (calculations.tokenDecimals > calculations.amountScale) {
                            priceFormat.formatPrice(calculations.tokenDecimals)
                        } else {
                            null
                        }
                    }
                SelectableItem(
                    tariff,
                    price = price,
                    priority = calculatedPrice?.priority,
                    enabled = enabled,
                    loading = calculationState is LoadingState2,
                    activeTariff = calculationState is CalculationOk && activeTariffs[tariff.tariffId] == false,
                    debugFullPrice = debugPrice
                )
            }
            .toMutableList()
        // tariffs is assigned before these calls because both updates read it.
        viewState.showItems(tariffs)
        updatePriceLabel()
        updateEstimates()
    }

}
