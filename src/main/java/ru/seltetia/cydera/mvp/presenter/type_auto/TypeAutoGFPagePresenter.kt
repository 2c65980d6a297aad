/*
 * Builds, filters and selects the tariffs with vehicle type GRUZ for one page of the vehicle-type
 * screen. updateView runs three steps. initFilters reloads allTariffs and works out which lifting,
 * length, height and passenger options each FilterType page offers. applyFilters narrows
 * allTariffs into visibleTariffs using the shared filterState and passes them to the view.
 * selectDefaultTariff then picks a tariff. Page switches and chip choices arrive through
 * setPageFilter and updateFilter, which rewrite filterState and then filter again. On destroy, the
 * chosen tariff, page and filterState are kept in the companion's savedState.
 */
package ru.seltetia.cydera.mvp.presenter.type_auto

import java.util.TreeMap
import unnamed.ComponentHolder
import moxy.InjectViewState
import unnamed.AppComponent
import unnamed.CategoryType
import unnamed.ComparisonType
import unnamed.CountType
import unnamed.CityComparator
import unnamed.DelegateHolder
import unnamed.FilterSpec
import unnamed.FilterState
import unnamed.FilterType
import unnamed.HeightFilter
import unnamed.LengthTariffFilter
import unnamed.LiftingCondition
import unnamed.AppLogger
import unnamed.OptionView
import unnamed.MoversZoneCache
import unnamed.OptionsAvailability
import unnamed.OrderType
import unnamed.ParameterType
import unnamed.PassengerFilter
import unnamed.PreparingOrderInteractor
import unnamed.PreparingOrderInteractorImpl
import unnamed.SearchFilterSets
import unnamed.Tariff
import unnamed.TariffFilter
import unnamed.TariffManager
import unnamed.VehicleType

@InjectViewState
class TypeAutoGFPagePresenter : BaseTypeAutoPagePresenter<OptionView>() {

    /**
     * Tariff id to select when the view first attaches; it takes effect only if that tariff is
     * among visibleTariffs.
     */
    var selectedTariffId: Int? = null
    /**
     * Holds the single value 16; initFilters drops any tariff whose classId is in this list.
     */
    private val excludedTypeIds = arrayListOf<Int>(16)

    private val logTag = "TypeAutoGFPagePresenter"

    /**
     * Every GRUZ tariff kept by initFilters, in the order getSortedTariffs returns them;
     * applyFilters always filters from this list.
     */
    private val allTariffs = ArrayList<Tariff>()
    /**
     * The filtered and re-sorted subset shown in the list; the same list object is cleared and
     * refilled by each applyFilters, and the selection methods look up tariffs only here.
     */
    private val visibleTariffs = ArrayList<Tariff>()

    /**
     * Current page filter and chip choices; a null field means no filter of that kind.
     */
    val filterState = FilterState()

    /**
     * Options each page offers, filled by initFilters in the TreeMap's key order; a null option
     * list in a FilterSpec means that group showed no real choice for the page.
     */
    val filtersByPage = LinkedHashMap<FilterType, FilterSpec>()

    var currentPage: FilterType = FilterType.ANY

    var isInitialized = false

    override lateinit var preparingOrderInteractor: PreparingOrderInteractor
    override lateinit var tariffAvailabilityUtils: DelegateHolder
    override lateinit var tariffsInteractor: TariffManager
    override lateinit var optionsAvailabilityHelper: OptionsAvailability

    /**
     * Dependencies are taken from the app component at construction, so every lateinit override is
     * set before any method runs. preparingOrderInteractor must be assigned first because
     * DelegateHolder is built from it.
     */
    init {
        val appComp = ComponentHolder.getAppComponent()
        preparingOrderInteractor = appComp.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
        tariffAvailabilityUtils = DelegateHolder(preparingOrderInteractor, appComp.truckSettingsInteractorProvider.get() as MoversZoneCache)
        tariffsInteractor = appComp.tariffsInteractorProvider.get() as TariffManager
        optionsAvailabilityHelper = appComp.optionsAvailabilityProvider.get() as OptionsAvailability
    }

    public override fun refreshData() {
        viewState.refreshTariffs()
    }

    public override fun updateView() {
        // The order matters: applyFilters reads the allTariffs rebuilt by initFilters, and
        // selectDefaultTariff checks the new visibleTariffs.
        initFilters()
        applyFilters()
        selectDefaultTariff()
    }

    private fun applyFilters() {
        // Only choices that narrow the list are added. An EQUAL lifting or length choice, or an
        // ANY height or passenger choice, stands for the all option and is left out.
        val filters = HashSet<TariffFilter>()
        filterState?.tariffId?.let { filters.add(it) }
        filterState?.lifting?.takeIf { it.type != ComparisonType.EQUAL }?.let { filters.add(it) }
        filterState?.height?.takeIf { it.height != CategoryType.ANY }?.let { filters.add(it) }
        filterState?.length?.takeIf { it.type != ComparisonType.EQUAL }?.let { filters.add(it) }
        filterState?.passengers?.takeIf { it.passengerType != CountType.ANY }?.let { filters.add(it) }

        val sorted = allTariffs
            .filter {
                if (mode === OrderType.MOVERS) {
                    // In MOVERS mode, tariffs with fewer seats than the draft's riding passengers
                    // are hidden. This cast fails unless the interactor is a
                    // PreparingOrderInteractorImpl.
                    return@filter it.passengers >= (preparingOrderInteractor as PreparingOrderInteractorImpl).orderDraft.truckOptions.passengerCount
                }
                true
            }
            .filterNot { t -> filters.any { !it.matches(filters, t) } }
            .sortedWith(CityComparator(7))

        visibleTariffs.clear()
        visibleTariffs.addAll(sorted)
        viewState.showTariffs(visibleTariffs)

        if (visibleTariffs.isEmpty()) {
            viewState.showEmptyState()
        } else {
            viewState.showTariffList()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Template mode saves nothing. Otherwise the selected tariff's id, the page and
        // filterState go to the companion's savedState, so they outlive this presenter instance.
        // Nothing is saved when no tariff is selected.
        if (mode !== OrderType.TEMPLATE) {
            val current = currentTariffModel
            current?.let {
                savedState = Triple(it.tariffId(), currentPage, filterState)
            }
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.showPages(filtersByPage, currentPage)
        // Forced, so the page's filters are applied and shown even though currentPage already
        // equals this page.
        setPageFilter(currentPage, true)
        selectedTariffId?.let { selectTariffById(it) }
        // Falls back to the default when no id was given or the given tariff is not visible.
        if (currentTariffModel == null) {
            selectDefaultTariff()
        }
    }

    fun initFilters() {
        allTariffs.clear()
        allTariffs.addAll(tariffsInteractor.getSortedTariffs().filter {
            it.features().vehicleType == VehicleType.GRUZ && !excludedTypeIds.contains(it.classId)
        })
        filtersByPage.clear()

        val emptyFilters = HashSet<TariffFilter>()
        val filterValues = TreeMap<FilterType, SearchFilterSets>()
        // Each tariff's lifting, height, length and seat values are added to the sets of every
        // page it belongs to. A FilterType without a tariffFilter takes all tariffs. The empty set
        // passed to matches means the page filter is checked on its own.
        for (t in allTariffs) {
            for (filterType in FilterType.allTypes) {
                if (filterType.tariffFilter == null || filterType.tariffFilter!!.matches(emptyFilters, t)) {
                    if (!filterValues.containsKey(filterType)) {
                        filterValues.put(filterType, SearchFilterSets())
                    }
                    val sets = filterValues[filterType]
                    if (sets != null) {
                        sets.liftingValues.add(t.liftingCapacity)
                        sets.heightValues.add(t.height.toDouble())
                        sets.lengthValues.add(t.length)
                        sets.seatsValues.add(t.passengers)
                    }
                }
            }
        }

        for (pair in filterValues.entries) {
            val ftype = pair.key
            val cache = pair.value
            // Lifting values are split into ranges that start with (0, 1.5). The range ending
            // exactly at 1.5 uses LESS and the others use EQUAL_OR_LESS. A page with a single
            // range gets no lifting options.
            val ranges = splitIntoRanges(cache.liftingValues, 1.5, 1.0)
            val liftingFilters = if (ranges.size > 1) ranges
                .map { LiftingCondition(it.first, it.second, it.second, if (1.5 == it.second) ComparisonType.LESS else ComparisonType.EQUAL_OR_LESS) } as ArrayList<LiftingCondition>? else null
            // Height chips, one per CategoryType, are offered only if the page uses ranges and has
            // heights both at or below 1.5 and above 1.5 up to 100.
            val heightFilters = if (ftype!!.usesRanges &&
                cache.heightValues.any { it > -1.0 && it <= 1.5 } &&
                cache.heightValues.any { it > 1.5 && it <= 100.0 }
            ) ArrayList<HeightFilter>().apply { for (c in CategoryType.values()) add(HeightFilter(c)) } else null
            // Length ranges start with (0, 3.0) and then widen by 2. When they are offered, an
            // all-covering EQUAL option comes first, and applyFilters ignores that option.
            val lengthRanges = splitIntoRanges(cache.lengthValues, 3.0, 2.0)
            val lengthFilters = if (lengthRanges.size > 1) ArrayList<LengthTariffFilter>().apply {
                add(LengthTariffFilter(Double.MIN_VALUE, Double.MAX_VALUE, 0.0, ComparisonType.EQUAL))
                addAll(lengthRanges.map { LengthTariffFilter(it.first, it.second, it.second, ComparisonType.EQUAL_OR_LESS) })
            } else null
            // Passenger chips, one per CountType, are offered only if the page uses counts and
            // some tariff has more than 2 seats.
            val passengerFilters = if (ftype!!.usesCounts && cache.seatsValues.any { it > 2 && it <= Int.MAX_VALUE })
                ArrayList<PassengerFilter>().apply { for (c in CountType.values()) add(PassengerFilter(c)) } else null

            filtersByPage[ftype] = FilterSpec(liftingFilters, lengthFilters, heightFilters, passengerFilters)
        }

        AppLogger.log(logTag, "initFilters pages=" + filterValues.keys.joinToString(", ") +
                        " uiFilter=" + filtersByPage.keys.joinToString(", ")
        )
    }

    /**
     * Only visible tariffs can be selected; an unknown or filtered-out id does nothing.
     */
    fun selectTariffById(tariffId: Int) {
        visibleTariffs.firstOrNull { it.id == tariffId }?.let { updateTariffModel(it) }
    }

    /** The order mode set by init, as the page fragment reads it. */
    val screenMode: OrderType get() = mode

    /** A page tab was checked: the same as setPageFilter without forcing. */
    fun selectPage(page: FilterType) = setPageFilter(page, false)

    /**
     * A chip group's choice: the filter of [type] becomes [filter], or is cleared by null, and the
     * list is filtered again. A filter of another type than [type] fails the cast.
     */
    fun updateFilter(type: ParameterType, filter: TariffFilter?) {
        // Only the named field changes; the page's tariffId filter and the other choices stay as
        // they are.
        when (type) {
            ParameterType.LIFTING -> filterState.lifting = filter as LiftingCondition?
            ParameterType.LENGTH -> filterState.length = filter as LengthTariffFilter?
            ParameterType.HEIGHT -> filterState.height = filter as HeightFilter?
            ParameterType.PASSENGERS -> filterState.passengers = filter as PassengerFilter?
        }
        applyFilters()
    }

    fun setPageFilter(page: FilterType, force: Boolean) {
        // Choosing the current page again is ignored unless forced.
        if (currentPage === page && !force) return
        currentPage = page
        val spec = filtersByPage[page]
        filterState.tariffId = page.tariffFilter
        // A chip choice carries over to the new page only if that page offers an option with the
        // same key(). Otherwise it is cleared, since the new page shows no chip for it.
        filterState.lifting = (filterState.lifting?.takeIf { f -> spec?.liftingOptions?.any { it.key() == f.key() } == true })
        filterState.height = (filterState.height?.takeIf { f -> spec?.heightOptions?.any { it.key() == f.key() } == true })
        filterState.length = (filterState.length?.takeIf { f -> spec?.lengthOptions?.any { it.key() == f.key() } == true })
        filterState.passengers = (filterState.passengers?.takeIf { f -> spec?.passengerOptions?.any { it.key() == f.key() } == true })
        applyFilters()
        viewState.selectPage(currentPage)
        viewState.showFilters(spec, filterState)
    }

    fun selectDefaultTariff() {
        val current = currentTariffModel
        // A current tariff that is still visible is kept as it is.
        if (current != null && visibleTariffs.any { it.id == current.tariffId() }) return

        val tm = tariffsInteractor
        // The cache is loaded first, so preferredTariffs is read after the tariff data is present.
        if (!tm.initialized) {
            tm.loadFromCache()
        }
        val preferred = tm.preferredTariffs
        // The first visible tariff, in list order, that is in the preferred list wins, with no
        // availability check.
        if (preferred.isNotEmpty()) {
            for (t in visibleTariffs) {
                if (preferred.contains(t.id)) {
                    val updated = BaseTypeAutoPagePresenter.toTariffModel(t, null)
                    updateTariff(updated)
                    return
                }
            }
        }

        // Otherwise the first visible tariff that isTariffAvailable accepts is chosen; if none is,
        // updateTariff gets null.
        val firstTariff = visibleTariffs.firstOrNull { isTariffAvailable(it) }?.let { BaseTypeAutoPagePresenter.toTariffModel(it, null) }
        updateTariff(firstTariff)
    }

    companion object {

        /**
         * Written by onDestroy; as a companion field it is shared by all instances of this
         * presenter.
         */
        var savedState: Triple<Int?, FilterType, FilterState>? = null

        // Groups sorted values into consecutive ranges; the first range ends at max(first, second).
        private fun splitIntoRanges(values: HashSet<Double>, first: Double, second: Double): ArrayList<Pair<Double, Double>> {
            // Example with first 1.5, second 1.0 and values 1.0, 2.0, 3.5, 4.2, 8.0. The value 1.0
            // gives (0, 1.5). 2.0 is whole, so it gives (1.5, 2.0). 3.5 is past 2+1, so it rounds
            // to 4.0 and gives (2.0, 4.0). 4.2 is below 4+1, so it gives (4.0, 5.0). 8.0 gives
            // (5.0, 8.0).
            val firstStop = Math.max(first, second)
            val processedValues = HashSet<Double>()
            val result = ArrayList<Pair<Double, Double>>()
            var lastAddedValue = firstStop

            for (value in values.sorted()) {
                // All values up to firstStop share one range starting at 0; the set makes sure it
                // is added only once.
                if (value <= firstStop) {
                    if (processedValues.add(first)) {
                        result.add(Pair<Double, Double>(0.0, firstStop))
                    }
                    continue
                }
                // The next step ends at the integer part of the last bound plus second; a value
                // inside that step adds the step once.
                val shift = lastAddedValue.toInt() + second
                if (value > lastAddedValue && value < shift) {
                    if (processedValues.add(shift)) {
                        result.add(Pair<Double, Double>(lastAddedValue, shift))
                        lastAddedValue = shift
                    }
                    continue
                }
                if (value >= shift) {
                    // A value past the step becomes the new bound. It is rounded to its integer
                    // part plus second unless it is already whole. A value equal to the last bound
                    // adds nothing.
                    val roundValue = if (value.toInt().toDouble() == value) value else value.toInt() + second
                    if (processedValues.add(roundValue)) {
                        result.add(Pair<Double, Double>(lastAddedValue, roundValue))
                        lastAddedValue = roundValue
                    }
                }
            }
            return result
        }
    }

}
