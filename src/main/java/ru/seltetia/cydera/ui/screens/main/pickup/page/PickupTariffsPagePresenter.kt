/*
 * Drives one car-class page of the pickup tariff sheet as a Moxy presenter. It builds the page's
 * rows, which are tariff rows plus an optional action row, or help-option rows on the movers page,
 * and sends them to the view through setItems. It also turns taps into order changes. updateItems
 * rebuilds the list from the tariff source, recalculateItems refreshes rows already built, and
 * updateSelection only re-marks the selected row. onFirstViewAttach subscribes to tariff, order,
 * region-reload and price flows, whose handlers choose among these three; tariff updates that
 * arrive during a region reload are held back until loading ends.
 */
package ru.seltetia.cydera.ui.screens.main.pickup.page

import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import unnamed.ActiveService
import unnamed.AppFlavor
import unnamed.AppConfig
import unnamed.Brand
import unnamed.BuildFlags
import unnamed.CalculationOk
import unnamed.CalculationState
import unnamed.CarClass
import unnamed.ComponentHolder
import unnamed.DataLoaderInteractor
import unnamed.InitialState
import unnamed.LoaderState
import unnamed.LoadingState
import unnamed.DriverHelpType
import unnamed.ListItem
import unnamed.Logger
import unnamed.MoverItem
import unnamed.MoversTariffHelper
import unnamed.PickupAction
import unnamed.PickupActionItem
import unnamed.PickupMoversItem
import unnamed.PickupTariffItem
import unnamed.PickupTariffsUtils
import unnamed.PreparingOrderInteractor
import unnamed.PreparingOrderInteractorImpl
import unnamed.PreparingOrderWrapper
import unnamed.ReferenceTariff
import unnamed.ServiceReference
import unnamed.Tariff
import unnamed.TariffDetailsView
import unnamed.TariffManager
import unnamed.VehicleType
import unnamed.CarClassTitles

@InjectViewState
class PickupTariffsPagePresenter : MvpPresenter<TariffDetailsView>() {

    /**
     * Tag passed to the logger with each page event, alongside the page's car class.
     */
    val logTag = "PagePickup"

    /**
     * Picks which rows updateItems builds and which page each setItems call names; it starts as
     * the taxi class.
     */
    var currentPage = CarClass.TAXI

    /**
     * Refilled from pickupTariffsUtils on every updateItems call; the taxi page walks it to add
     * one row for each other car class.
     */
    private val allPages: ArrayList<CarClass> = arrayListOf()

    /**
     * The rows last sent to the view. recalculateItems and updateSelection only map over this
     * list, so they show nothing until updateItems has filled it.
     */
    private var items: List<ListItem> = arrayListOf()

    /**
     * Movers help type and count as last seen in the order draft. onPageSelected copies them the
     * first time and onPreparingOrderChanged keeps them current; recalculateItems and
     * updateSelection mark movers rows against them.
     */
    var selectedMoversType = DriverHelpType.NO

    var selectedMoversLoad = 0

    /**
     * Turns true on the first onPageSelected and is not reset here. Until then, tariff flow
     * updates are ignored and the movers type and load are copied from the order.
     */
    var isActive = false

    /** Set by the page fragment once it has bound this presenter to its car class. */
    var initialized = false

    /** Whether the pickup sheet is shown, as the page fragment reports it (false while it animates). */
    var visible = false

    /**
     * Last region reload state received. While it is still InitialState, a calculation that is not
     * CalculationOk rebuilds the rows.
     */
    private var tariffSelectionState: LoaderState = InitialState

    /**
     * True while the region reload reports LoadingState. Tariff updates that arrive then set
     * hasPendingUpdate instead of rebuilding.
     */
    private var isTariffLoading = false

    /**
     * However many tariff updates were held back during loading, the end of loading runs
     * updateItems only once.
     */
    private var hasPendingUpdate = false

    private var tariffAutoSelected = false

    lateinit var pickupTariffsUtils: PickupTariffsUtils

    lateinit var preparingOrderInteractor: PreparingOrderInteractor

    private lateinit var tariffsInteractor: TariffManager

    private lateinit var moversRepository: MoversTariffHelper

    lateinit var logger: Logger

    internal lateinit var dataLoaderInteractor: DataLoaderInteractor

    /**
     * Dependencies are taken from the app component when the presenter is created;
     * ensureInitialized runs before pickupTariffsUtils is created from it.
     */
    init {
        val appComponent = ComponentHolder.getAppComponent()
        preparingOrderInteractor = appComponent.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
        dataLoaderInteractor = appComponent.dataLoaderInteractorProvider.get() as DataLoaderInteractor
        tariffsInteractor = appComponent.tariffsInteractorProvider.get() as TariffManager
        appComponent.ensureInitialized()
        pickupTariffsUtils = appComponent.createPickupTariffsUtils()
        moversRepository = appComponent.moversValidatorBinding.get() as MoversTariffHelper
        logger = appComponent.loggerProvider.get() as Logger
    }

    internal fun updateItems() {
        allPages.clear()
        // Pages are reloaded first because the taxi page's per-class rows further down loop over
        // this list.
        allPages.addAll(pickupTariffsUtils.getAvailablePages())

        val utils = pickupTariffsUtils
        val page = currentPage
        val tariffs = utils.tariffsInteractor
        items = if (page != CarClass.MOVERS) {
            val list = arrayListOf<ListItem>()
            // With favorites on, for a page that covers the active service's vehicle type, the
            // rows are the ordered favorite ids that still resolve to a tariff; ids that resolve
            // to nothing are dropped. Otherwise the rows are this class's tariffs.
            if (BuildFlags.favoriteTariffsEnabled && page.supportsFavorites &&
                page.vehicleTypes.contains(ActiveService.current.vehicleType)
            ) {
                // The tariff source is loaded on demand before orderedTariffIds is read.
                if (!tariffs.isLoaded) {
                    tariffs.load()
                }
                list.addAll(
                    tariffs.orderedTariffIds
                        .mapNotNull { tariffs.findTariff(it) }
                        .map { utils.toListItem(it) }
                )
            } else {
                val pageItems = tariffs.getTariffs()
                    .filter { it.carClass == page }
                    .map { utils.toListItem(it) }
                // min keeps subList in range: 12 tariffs give rows 0 to 12, and 40 give only the
                // first 30.
                list.addAll(pageItems.subList(0, min(30, pageItems.size)))
            }

            // The tariff of the order is always shown on its page
            val selectedTariff = tariffs.findTariff(utils.preparingOrderInteractor.orderDraft.tariff.id)
            if (selectedTariff != null && selectedTariff.carClass == page) {
                if (selectedTariff is ReferenceTariff) {
                    // A reference tariff takes the place of its base tariff's row, so the two
                    // never show side by side, and it goes to the top.
                    val baseTariffId = utils.getBaseTariffId(selectedTariff)
                    list.removeAll { it is PickupTariffItem && it.tariff.id == baseTariffId }
                    list.add(0, utils.toListItem(selectedTariff))
                } else if (list.none { (it as? PickupTariffItem)?.tariff == selectedTariff }) {
                    list.add(0, utils.toListItem(selectedTariff))
                }
            }

            // The taxi page also offers one tariff of every other car class
            if (AppConfig.flavor == AppFlavor.TAXI && page == CarClass.TAXI) {
                val settings = utils.settingsProvider.getSettings()
                // Per-class rows are skipped when settings give each class its own page; missing
                // settings count as shared pages.
                if (settings == null || !settings.isSeparateClassPages) {
                    val allTariffs = tariffs.getTariffs()
                    for (otherPage in allPages) {
                        if (otherPage == CarClass.TAXI) continue
                        // The first tariff of each other class, in tariff-source order, stands for
                        // that class; a class without tariffs adds no row.
                        val tariff = allTariffs.firstOrNull { it.carClass == otherPage } ?: continue
                        val title = CarClassTitles.getTitle(otherPage, utils.context)
                        // Either way the row is a ReferenceTariff titled with the class name and
                        // wrapping the found tariff; a plain tariff's name, description, service
                        // type, class and position are carried over.
                        val classTariff = if (tariff is ReferenceTariff) {
                            ReferenceTariff(title, tariff)
                        } else {
                            ReferenceTariff(
                                title,
                                tariff.name,
                                tariff.description,
                                tariff.serviceType,
                                tariff.carClass,
                                "",
                                "",
                                "",
                                true,
                                null,
                                tariff.position,
                                tariff
                            )
                        }
                        list.add(utils.toListItem(classTariff))
                    }
                    if (!tariffs.isLoaded) {
                        tariffs.load()
                    }
                    val orderedIds = tariffs.orderedTariffIds
                    // Rows sort by their tariff id's place in orderedTariffIds. Unlisted ids and
                    // non-tariff rows get indexOf -1, so they come first and keep their order,
                    // since the sort is stable. Example: with ids [7, 3], the rows 3, 9, 7 become
                    // 9, 7, 3.
                    if (orderedIds.isNotEmpty() && list.size > 1) {
                        list.sortWith { first, second ->
                            orderedIds.indexOf((first as? PickupTariffItem)?.tariff?.id)
                                .compareTo(orderedIds.indexOf((second as? PickupTariffItem)?.tariff?.id))
                        }
                    }
                }
            }

            // The recommended tariff goes first
            val recommendedIndex = list.indexOfFirst { (it as? PickupTariffItem)?.tariff?.isRecommended == true }
            // This runs after sorting, so the first recommended row goes to the very top, ahead of
            // the order's own tariff.
            if (recommendedIndex != -1) {
                val item = list[recommendedIndex]
                list.removeAt(recommendedIndex)
                list.add(0, item)
            }

            // The "more classes" action row is appended after all tariff rows.
            if (AppConfig.flavor.brand == Brand.CYDERA && page == CarClass.GRUZ) {
                list.add(PickupActionItem(PickupAction.GF_MORE_CLASSES))
            }
            list
        } else {
            // The movers page offers these rows: none; driver help if that option exists in the
            // city; one row per count from 1 to min(capacity, 5); and one extra row when capacity
            // is 6 or more.
            val moversOptions = utils.moversOptions
            val interactor = utils.preparingOrderInteractor
            val selectedCount = interactor.orderDraft.truckOptions.moversCount
            // A null capacity counts as 0, which leaves only the none and driver-help rows.
            val maxCount = moversOptions.moversValidator.getTariffCapacity(interactor.orderDraft.tariff.id, false) ?: 0
            val isRestricted = interactor.isMoversRestricted
            val options = arrayListOf<MoverItem>()
            options.add(MoverItem(DriverHelpType.NO, 0, true, false))
            // 95 is the order option that enables driver help (looked up in the interactor's city)
            if (moversOptions.optionsInteractor.findOption(95, moversOptions.preparingOrderInteractor.cityId, false) != null) {
                options.add(MoverItem(DriverHelpType.DRIVER_HELP, 0, true, false))
            }
            // When movers are restricted, only counts of 1 or less are enabled. Example: capacity
            // 3 gives counts 1 to 3, with only count 1 enabled.
            if (maxCount > 0) {
                options.addAll(
                    (1..min(maxCount, 5)).map { count ->
                        MoverItem(DriverHelpType.UNIVERSAL, count, !isRestricted || count <= 1, false)
                    }
                )
            }
            // The extra row shows the chosen count if it is above 6, and 6 otherwise. With
            // capacity 10, a chosen count of 8 shows 8 and a chosen count of 3 shows 6; tapping it
            // opens the porter dialog.
            if (maxCount >= 6) {
                val count = max(selectedCount, 6)
                options.add(MoverItem(DriverHelpType.UNIVERSAL, count, !isRestricted || count <= 1, false))
            }
            options.map { option ->
                val isCostVisible = interactor.priceInteractor.getCalculationState() is CalculationOk
                val movers = interactor.orderDraft.truckOptions
                PickupMoversItem(
                    option.type,
                    option.position,
                    utils.isMoversItemSelected(option.type, option.position, movers.helpType, movers.moversCount),
                    isCostVisible,
                    option.isRequired,
                    utils.getMoversCost(option.position, option.type)
                )
            }
        }

        // Each rebuild replaces the view's whole list for this page.
        viewState.setItems(currentPage, items)
    }

    /**
     * Refreshes the built rows without rereading the tariff source, so their number and order stay
     * the same. Movers rows take their selection from the stored type and load, plus fresh prices
     * and pricing state. Tariff rows are rebuilt from their tariff.
     */
    internal fun recalculateItems() {
        val utils = pickupTariffsUtils
        items = items.map { item ->
            when (item) {
                is PickupActionItem -> item
                is PickupMoversItem -> {
                    val selected = utils.isMoversItemSelected(
                        item.type,
                        item.count,
                        selectedMoversType,
                        selectedMoversLoad
                    )
                    val enabled = utils.preparingOrderInteractor.priceInteractor.getCalculationState() is CalculationOk
                    val price = utils.getMoversCost(item.count, item.type)
                    item.copy(
                        isSelected = selected,
                        isPricing = enabled,
                        price = price
                    )
                }
                is PickupTariffItem -> {
                    // The row is built again: selection, pricing state and its price labels.
                    utils.toListItem(item.tariff)
                }
                // The page holds only these three kinds of rows.
                else -> item
            }
        }

        viewState.setItems(currentPage, items)
    }

    /**
     * Only isSelected changes. Tariff rows ask pickupTariffsUtils, and movers rows compare with
     * the stored movers type and count.
     */
    private fun updateSelection() {
        items = items.map { item ->
            when (item) {
                is PickupActionItem -> item
                is PickupMoversItem -> {
                    val selected = pickupTariffsUtils.isMoversItemSelected(
                        item.type,
                        item.count,
                        selectedMoversType,
                        selectedMoversLoad
                    )
                    item.copy(isSelected = selected)
                }
                is PickupTariffItem -> {
                    val selected = pickupTariffsUtils.isTariffSelected(item.tariff)
                    item.copy(isSelected = selected)
                }
                // The page holds only these three kinds of rows.
                else -> item
            }
        }

        viewState.setItems(currentPage, items)
    }

    fun onPageSelected() {
        // Movers type and load are copied from the order each time the page becomes active; after that,
        // onPreparingOrderChanged keeps them in sync.
        if (!isActive) {
            selectedMoversType = preparingOrderInteractor.orderDraft.truckOptions.helpType
            selectedMoversLoad = preparingOrderInteractor.orderDraft.truckOptions.moversCount
        }
        isActive = true

        logger.log(logTag, "$currentPage onPageSelected")

        // The row marked selected wins, otherwise the first row. With no rows, or when the row
        // found is the action row, nothing is selected.
        val selectedItem = items.firstOrNull {
            when (it) {
                is PickupActionItem -> false
                is PickupMoversItem -> it.isSelected
                is PickupTariffItem -> it.isSelected
                else -> false
            }
        } ?: items.firstOrNull()
        when (selectedItem) {
            null, is PickupActionItem -> Unit
            is PickupMoversItem -> {
                // For a movers row outside the truck vehicle type, the tariff matching the order's
                // base tariff for the current vehicle type is selected, if one exists.
                if (preparingOrderInteractor.serviceType.vehicleType != VehicleType.GRUZ) {
                    tariffsInteractor
                        .findTariffForVehicle(
                            preparingOrderInteractor.orderDraft.tariff.baseTariffId,
                            preparingOrderInteractor.serviceType.vehicleType
                        )
                        ?.let { tariff ->
                            tariffAutoSelected = true
                            selectTariff(tariff)
                        }
                }
            }
            is PickupTariffItem -> {
                selectTariff(selectedItem.tariff)
            }
        }

        // Runs after selectTariff so the row marks follow the new choice.
        updateSelection()
    }

    /** The page's action row: "more classes" opens the order type dialog of this page's class. */
    fun onTariffActionPressed(action: PickupAction) {
        when (action) {
            PickupAction.GF_MORE_CLASSES -> viewState.openOrderTypeDialog(currentPage)
        }
    }

    fun onTariffDetailsPressed(tariff: Tariff) {
        viewState.showTariffDetails(tariff)
    }

    /** The movers icon of a row opens the movers page. */
    fun onMoversIconPressed() {
        viewState.scrollToPage(CarClass.MOVERS)
    }

    /** The porter widget of a movers row opens the porter count dialog for its type. */
    fun onPorterWidgetPressed(type: DriverHelpType, count: Int) {
        viewState.showPorterDialog(count, type)
    }

    /**
     * A tap on a row. A tariff is selected; a movers row is written to the order at once, except
     * rigging and six or more movers, which ask for the count in the porter dialog first.
     */
    fun onTariffPressed(item: ListItem) {
        when (item) {
            is PickupTariffItem -> {
                selectTariff(item.tariff)
                updateSelection()
            }
            is PickupMoversItem -> {
                // Disabled rows, such as counts above 1 while movers are restricted, ignore taps.
                if (!item.isEnabled) return
                val interactor = preparingOrderInteractor as PreparingOrderInteractorImpl
                when {
                    // None is stored with count 0 and driver help with count 1. Universal movers
                    // below 6 use the row's count; anything else opens the porter dialog with the
                    // row's count.
                    item.type == DriverHelpType.NO -> interactor.setDriverHelp(0, item.type)
                    item.type == DriverHelpType.DRIVER_HELP -> interactor.setDriverHelp(1, item.type)
                    item.type == DriverHelpType.UNIVERSAL && item.count < 6 -> interactor.setDriverHelp(item.count, item.type)
                    else -> viewState.showPorterDialog(item.count, item.type)
                }
            }
        }
    }

    /**
     * A reference tariff with at least one option is applied through applyTariff as a
     * ServiceReference, built from its fields and its first option's id. Any other tariff, or one
     * without options, goes to onTariffSelected.
     */
    private fun selectTariff(tariff: Tariff) {
        if (tariff is ReferenceTariff) {
            val optionId = tariff.options?.firstOrNull()?.id
            if (optionId != null) {
                val bidAdjustable = ServiceReference(
                    tariff.cachedHash,
                    tariff.parentId,
                    tariff.serviceType,
                    tariff.base.serviceType,
                    tariff.cityId,
                    tariff.carClass,
                    optionId
                )
                preparingOrderInteractor.applyTariff(bidAdjustable, false, false)
                return
            }
        }
        preparingOrderInteractor.onTariffSelected(tariff)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        logger.log(logTag, "$currentPage onFirstViewAttach")

        // All four subscriptions run in presenterScope, so they end together with the presenter.
        tariffsInteractor.tariffsFlow
            .onEach {
                // While the page is not the selected one, tariff updates are ignored;
                // onPageSelected reads the items, and the first rebuild happens through order or
                // calculation changes.
                if (!isActive) return@onEach
                if (isTariffLoading) {
                    hasPendingUpdate = true
                } else {
                    updateItems()
                }
            }
            .launchIn(presenterScope)
        (preparingOrderInteractor as PreparingOrderInteractorImpl).preparingOrderChanges
            .onEach(::onPreparingOrderChanged)
            .launchIn(presenterScope)
        // drop(1) skips each flow's first emission, so only later changes reach the handlers.
        dataLoaderInteractor.regionReloadState
            .drop(1)
            .onEach(::onRegionLoadingStateChanged)
            .launchIn(presenterScope)
        preparingOrderInteractor.priceInteractor
            .priceState
            .drop(1)
            .onEach(::onCalculationStateChanged)
            .launchIn(presenterScope)
    }

    /**
     * Example: stored NO/0 and an order with UNIVERSAL/3 changes both values, so the rows are
     * rebuilt. If the order still has NO/0, for instance after a tariff change, the rows are only
     * recalculated.
     */
    private fun onPreparingOrderChanged(order: PreparingOrderWrapper) {
        val movers = order.order.truckOptions

        val isLoadUpdated = selectedMoversLoad != movers.moversCount
        if (isLoadUpdated) {
            selectedMoversLoad = movers.moversCount
        }

        // A type change alone refreshes items without rebuilding them; with a load change, whose
        // value is already stored above, the items are rebuilt.
        val isLoadTypeUpdated = selectedMoversType != movers.helpType
        if (isLoadTypeUpdated) {
            selectedMoversType = movers.helpType
            if (isLoadUpdated) updateItems() else recalculateItems()
        } else if (isLoadUpdated) {
            updateItems()
        } else {
            recalculateItems()
        }
    }

    /**
     * Entering LoadingState only refreshes the selection marks; any other state ends loading and
     * runs the one held-back rebuild, if there is one.
     */
    private fun onRegionLoadingStateChanged(state: LoaderState) {
        tariffSelectionState = state
        if (state is LoadingState) {
            isTariffLoading = true
            updateSelection()
        } else {
            isTariffLoading = false
            if (hasPendingUpdate) {
                hasPendingUpdate = false
                updateItems()
            }
        }
    }

    /**
     * A successful calculation refreshes prices in place. Any other state rebuilds the rows, but
     * only before a region reload state has been received.
     */
    private fun onCalculationStateChanged(state: CalculationState) {
        if (state is CalculationOk) {
            recalculateItems()
        } else if (tariffSelectionState is InitialState) {
            updateItems()
        }
    }
}
