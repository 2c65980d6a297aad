/*
 * Builds and keeps the tariff list for an order page and chooses which tariff the draft order
 * uses. All collaborators are fetched from the app component once, at construction. On updateView,
 * rebuildTariffList refills the shared tariffs list from the tariff manager's sorted tariffs,
 * narrowed by selectedFilter. It then moves the first tariff found in the draft's fastest tariff
 * ids to the top or drops it, wraps each entry in a view holder and hands the result to the view.
 * selectTariffIfPresent and selectDefaultTariff read that same list, so they only give correct
 * results after a rebuild.
 */
package ru.seltetia.cydera.mvp.presenter.type_auto

import moxy.InjectViewState

import unnamed.AppComponent
import unnamed.CarClass
import unnamed.ComponentHolder
import unnamed.OptionCompatibilityView
import unnamed.OptionItem
import unnamed.DelegateHolder
import unnamed.OptionsAvailability
import unnamed.OptionsInteractor
import unnamed.OrderChanges
import unnamed.OrderData
import unnamed.OrderField
import unnamed.PreparingOrderInteractor
import unnamed.PreparingOrderWrapper
import unnamed.RealTariffHolder
import unnamed.ReferenceTariff
import unnamed.ReferenceTariffVH
import unnamed.OptionState
import unnamed.PreparingOrderInteractorImpl
import unnamed.OrderType
import unnamed.Tariff
import unnamed.TariffManager
import unnamed.MoversZoneCache

/**
 * Moxy pairs this presenter with the `$$ViewStateProvider` class named after it, which supplies an
 * OptionCompatibilityViewState.
 */
@InjectViewState
class TypeAutoTFPagePresenter : BaseTypeAutoPagePresenter<OptionCompatibilityView>() {

    //region fields

    override val preparingOrderInteractor: PreparingOrderInteractor
    override val tariffAvailabilityUtils: DelegateHolder
    override val tariffsInteractor: TariffManager
    override val optionsAvailabilityHelper: OptionsAvailability
    private val optionsInteractor: OptionsInteractor

    /** Set by the page fragment the first time it sets this presenter up; the presenter outlives the view. */
    var initialized = false
    //endregion

    //region init
    init {
        // Each dependency is resolved exactly once here and kept for the presenter's lifetime; a
        // wrong component or provider type fails with ClassCastException at construction.
        val appComponent: AppComponent = ComponentHolder.getAppComponent() as AppComponent

        preparingOrderInteractor = appComponent.preparingOrderInteractorProvider.get() as PreparingOrderInteractor

        tariffAvailabilityUtils = DelegateHolder(appComponent.preparingOrderInteractorProvider.get() as PreparingOrderInteractor,
                                                       appComponent.truckSettingsInteractorProvider.get() as MoversZoneCache)
        tariffsInteractor = appComponent.tariffsInteractorProvider.get() as TariffManager

        optionsAvailabilityHelper = appComponent.optionsAvailabilityProvider.get() as OptionsAvailability
        optionsInteractor = appComponent.optionsInteractorProvider.get() as OptionsInteractor
    }
    //endregion

    //region properties

    val tariffs = ArrayList<Tariff>()

    /**
     * Null means no narrowing: rebuildTariffList keeps only tariffs whose carClass equals this
     * value when it is set.
     */
    var selectedFilter: CarClass? = null
    var isFilterActive: Boolean = false

    //endregion

    //region business

    override fun refreshData() {
        // This only redraws the view; the tariffs list is left as it is until updateView runs.
        viewState.refreshList()
    }

    override fun onPreparingOrderChangedInternal(wrapper: PreparingOrderWrapper) {
        val orderChanges = wrapper.changes

        // Other draft changes are ignored here; only a change to the fastest tariff ids can
        // trigger a refresh.
        if (orderChanges.contains(OrderField.FASTEST_TARIFF_IDS)) {
            when {
                // The view is notified only when the current list holds at least one tariff whose
                // id is among the draft's fastest ids.
                tariffs.isNotEmpty() ->
                    if (tariffs.any { it.isSelected })
                        viewState.onDataRefreshed(2000000)
            }
        }
    }

    override fun updateView() {
        // The rebuild must come first, because selectDefaultTariff checks the current model
        // against the freshly filtered list.
        rebuildTariffList()
        selectDefaultTariff()
    }

    fun rebuildTariffList() {
        // The same list instance is cleared and refilled, so code holding the tariffs reference
        // sees the new contents.
        tariffs.clear()

        val realTariffs = tariffsInteractor.getSortedTariffs()

        tariffs.addAll(realTariffs.filter { if (selectedFilter != null) it.carClass == selectedFilter else true })

        // Only the first tariff in the fastest ids is found, so any later match stays in its
        // place.
        val selectionIndex = tariffs.indexOfFirst { it.isSelected }

        // in order mode the selected tariff goes to the top, otherwise it is removed
        if (selectionIndex != -1) {
            if (mode == OrderType.ORDER) {
                // For example, [A, B*, C] becomes [B, A, C] in ORDER mode and [A, C] in any other
                // mode.
                val selected = tariffs[selectionIndex]
                tariffs.removeAt(selectionIndex)
                tariffs.add(0, selected)
            } else
                tariffs.removeAt(selectionIndex)
        }

        // ReferenceTariff options are resolved through findOption by id and city, and options it
        // cannot find are dropped. A null options list gives an empty list, and every other tariff
        // type gets a plain RealTariffHolder.
        viewState.showTariffs(tariffs.map {
            when (it) {
                is ReferenceTariff -> ReferenceTariffVH(
                        it,
                        it.options?.mapNotNull { option ->
                            optionsInteractor.findOption(option.id, it.cityId, true)?.let { found -> OptionState(found) }
                        } ?: emptyList<OptionState>(),
                        it.isDefault
                )
                else -> RealTariffHolder(it)
            }
        })
    }

    fun selectTariffIfPresent(tariff: OrderData) {
        // The match is against the displayed list, so a tariff that was filtered out or removed as
        // the fastest one is ignored.
        if (tariffs.isNotEmpty() && tariffs.any { it.tariffId() == tariff.tariffId() })
            updateTariff(tariff)
    }

    fun selectDefaultTariff() {
        // проверяем есть ли заранее рассчитанный тариф и если этот тариф подходит под фильтра,
        // то игнорируем дефолтный выбор
        val tariff = currentTariffModel
        // For example, if selectedFilter hides the current tariff, the first tariff in list order
        // that isTariffAvailable accepts becomes the model. If no tariff passes, the model is left
        // unchanged.
        if (tariff == null || tariffs.none { it.tariffId() == tariff.tariffId() }) {
            // then we select the first tariff
            tariffs.firstOrNull { isTariffAvailable(it) }?.run {
                updateTariffModel(this)
            }
        }
    }

    /** A tariff the draft has chosen among the fastest ones (OrderField.FASTEST_TARIFF_IDS). */
    private val Tariff.isSelected: Boolean
        get() = tariffId() in (preparingOrderInteractor as PreparingOrderInteractorImpl).orderDraft.fastestTariffIds

    //endregion

}
