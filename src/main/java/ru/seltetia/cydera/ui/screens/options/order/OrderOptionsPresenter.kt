/*
 * Keeps the option rows of the order screen in step with the order draft and the presenter's own
 * option selection, and reports them to an OrderNoteView. The init block takes its dependencies
 * from the app component and copies tariff, city, service type and selection from the draft. In
 * ORDER mode onFirstViewAttach subscribes to draft changes and pick-up signals; both lead to
 * refreshOptions. refreshOptions rebuilds every entry of the shared options list and asks for
 * ETAs. stepOption changes counts in selection and selectTariff checks one option before it is
 * enabled; both report their result to the view.
 */
package ru.seltetia.cydera.ui.screens.options.order

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import unnamed.PreparingOrderWrapper

import unnamed.ActiveServiceTracker
import unnamed.AppComponent
import unnamed.ComponentHolder
import unnamed.AppConfig
import unnamed.AppFlavor
import unnamed.CarVehicleType
import unnamed.ConflictOptionsState
import unnamed.Countable
import unnamed.DefaultLatLng
import unnamed.DefaultValues
import unnamed.TariffDetailsUnit.EmptyMessage
import unnamed.EtaInteractor
import unnamed.PreparingOrderInteractor
import unnamed.PreparingOrderInteractorImpl
import unnamed.IdCountPair
import unnamed.OptionsSelection
import unnamed.InteractorHolder
import unnamed.JobHandle
import unnamed.ObjectAdapter
import unnamed.OptionBase
import unnamed.OptionsAvailability
import unnamed.OptionsInteractor
import unnamed.OrderMode
import unnamed.OrderNoteView
import unnamed.SimpleOptionState
import unnamed.TariffDetailsUnit
import unnamed.TariffSelected
import unnamed.TariffManager
import unnamed.filterTariffs
import unnamed.setsEqual

@InjectViewState
class OrderOptionsPresenter : MvpPresenter<OrderNoteView>() {
    lateinit var optionsInteractor: OptionsInteractor
    private lateinit var tariffRepository: TariffManager
    /**
     * Read-only view of the private tariffRepository.
     */
    val tariffsInteractor: TariffManager get() = tariffRepository
    /**
     * Looked up in InteractorHolder on every access rather than stored.
     */
    val regionsInteractor: ActiveServiceTracker get() = InteractorHolder.interactor
    lateinit var preparingOrderInteractor: PreparingOrderInteractor
    lateinit var optionsAvailabilityHelper: OptionsAvailability
    private lateinit var etaInteractor: EtaInteractor
    private lateinit var interactor: DefaultValues
    private lateinit var gfOptionsAvailabilityHelper: ObjectAdapter

    /**
     * Outside ORDER the draft subscriptions are skipped and option 1002 is limited by its own max
     * instead of tariff capacity.
     */
    var mode = OrderMode.ORDER

    /**
     * Stays -1 only until init copies the draft's tariff; selectTariff treats 2000000 as a special
     * case.
     */
    var tariffId = -1
    var cityId = DefaultValues.currentServiceId

    /** The options' group is the city (an option's categoryId), as PresenterSuspendAdapter kind 9 writes it. */
    var groupId: Int
        get() = cityId
        set(value) { cityId = value }
    /**
     * Filled from the draft's getServiceType() in init and on each draft change.
     */
    var selectedDate: CarVehicleType = DefaultValues.currentService
    /**
     * Set once in init and used only by selectTariff when tariffId is 2000000.
     */
    private val allowedTariffIds: Set<Int>

    /**
     * Holds plain option ids and (id, count) pairs for countable options; stepOption replaces it
     * with a copy rather than mutating it.
     */
    var selection = OptionsSelection(emptySet(), emptySet<IdCountPair>())

    var selectedOptions: OptionsSelection
        get() = selection
        set(value) { selection = value }
    /**
     * Rows in display order; refreshOptions and stepOption change entries in place, so the view
     * receives the same list object each time.
     */
    val options: MutableList<OptionBase> = ArrayList()

    var isActive = false
    /**
     * Holds the option id for which selectTariff proposed a tariff, or -1.
     */
    private var selectedIndex = -1
    /**
     * When false, refreshOptions sets addMinutes to 0 for every simple option and skips the
     * per-option ETA requests.
     */
    var showExtraCost = false
    var loadJob: JobHandle? = null

    init {
        // Each provider result is cast to its expected type, so a provider of another type makes
        // construction throw.
        val appComponent: AppComponent = ComponentHolder.getAppComponent().createSessionRouter().appComponent
        optionsInteractor = appComponent.optionsInteractorProvider.get() as OptionsInteractor
        tariffRepository = appComponent.tariffRepositoryProvider.get() as TariffManager
        preparingOrderInteractor = appComponent.fastestRepositoryProvider.get() as PreparingOrderInteractor
        optionsAvailabilityHelper = appComponent.optionsAvailabilityProvider.get() as OptionsAvailability
        etaInteractor = appComponent.etaInteractorProvider.get() as EtaInteractor
        interactor = appComponent.defaultValuesProvider.get()
        // Wraps a second result of the availability provider; selectTariff casts its delegate back
        // to OptionsAvailability.
        gfOptionsAvailabilityHelper = ObjectAdapter(appComponent.optionsAvailabilityProvider.get() as OptionsAvailability)

        // Tariff, city, service type and selection are read from the draft here. Later draft
        // changes update all of these fields except the selection.
        val orderDraft = PreparingOrderInteractorImpl.bookingState
        tariffId = orderDraft.booking.tariffId
        allowedTariffIds = orderDraft.allowedTariffIds
        cityId = orderDraft.booking.getCityId()
        selectedDate = orderDraft.booking.getServiceType()
        // The presenter keeps its own copy, so stepOption assigns selection here rather than
        // changing the draft.
        selection = orderDraft.selection.copy()
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // Both flows are collected in presenterScope, so they stop with the presenter; the casts
        // throw if the interactor is of another class.
        if (mode == OrderMode.ORDER) {
            (preparingOrderInteractor as PreparingOrderInteractorImpl).preparingOrderChanges
                .onEach(::onPreparingOrderChanged)
                .launchIn(presenterScope)

            (preparingOrderInteractor as PreparingOrderInteractorImpl).pickUpSignals
                .onEach { refreshOptions() }
                .launchIn(presenterScope)
        }
        // The note is always shown; the passenger block only in the CARGO flavor.
        showNote()
        if (AppConfig.flavor == AppFlavor.CARGO) {
            showCharge()
        }
    }

    fun refreshOptions() {
        // With no rows only the empty state is shown; hideProgress is not called on this path.
        if (options.isEmpty()) {
            viewState.showEmptyState()
            return
        }

        val newOptions = mutableListOf<OptionBase>()
        val selectionIds = selection.allOptionIds()

        // Without a pick-up address this stays 0 and no ETA requests are made, so every addMinutes
        // comes out 0.
        var etaMinutes = 0
        val pickUpAddress = PreparingOrderInteractorImpl.bookingState.pickUpAddress
        if (pickUpAddress != null) {
            val parametersWithOptions =
                preparingOrderInteractor.createOrderParams()
                    .copy(optionsIds = selectionIds)
            etaMinutes = etaInteractor.getEta(
                parametersWithOptions,
                pickUpAddress.location
            ).minutes
        }

        for (optionState in options) {
            val newState = when (optionState) {
                is SimpleOptionState -> {
                    val optionId = optionState.option.id
                    val selected = selection.optionIds.contains(optionId)
                    // The option itself is left out of the selected set, so a selected option is
                    // not checked against itself.
                    val available = optionsAvailabilityHelper.isOptionAvailable(
                        optionId,
                        tariffId, cityId,
                        selection.optionIds
                            .minus(optionId)
                    )

                    val optionMarked =
                        optionsInteractor.isMarked(optionId)

                    // A warning appears when an option is selected but fails the check, for
                    // example after the tariff changed.
                    val showWarning = selected && !available

                    val addMinutes = if (showExtraCost && available) {
                        if (selected) {
                            // Only one selected option shows the extra time of all selected options
                            val isLeadingOption =
                                pendingOptionId != -1 && pendingOptionId == optionId
                                || (pendingOptionId == -1 || !selectionIds.contains(pendingOptionId))
                                && selectionIds.indexOf(optionId) == 0
                            if (isLeadingOption && etaMinutes > 0) {
                                var othersMinutes = 0
                                if (pickUpAddress != null) {
                                    // ETA with only the ids of selectionIds that are not in
                                    // selection.optionIds.
                                    othersMinutes = etaInteractor.getEta(
                                        preparingOrderInteractor.createOrderParams()
                                            .copy(optionsIds = selectionIds.minus(selection.optionIds)),
                                        pickUpAddress.location
                                    ).minutes
                                }
                                // This is the time the selected options add over the rest.
                                // Example: 25 minutes with all options and 20 without the selected ones
                                // gives 5. A negative difference is shown as 0.
                                if (etaMinutes > othersMinutes) etaMinutes - othersMinutes else 0
                            } else {
                                0
                            }
                        } else {
                            // Extra time this unselected option would add: ETA with it minus ETA
                            // without it. Example: 26 with and 20 without gives 6; 18 with gives
                            // 0.
                            var withOptionMinutes = 0
                            if (pickUpAddress != null) {
                                withOptionMinutes = etaInteractor.getEta(
                                    preparingOrderInteractor.createOrderParams()
                                        .copy(optionsIds = selectionIds.plus(optionId)),
                                    pickUpAddress.location
                                ).minutes
                            }
                            if (withOptionMinutes > 0 && withOptionMinutes > etaMinutes) {
                                withOptionMinutes - etaMinutes
                            } else {
                                0
                            }
                        }
                    } else {
                        0
                    }

                    optionState.copy(
                        isAvailable = selected || available,
                        isFixed = optionMarked,
                        isSelected = selected,
                        showWarning = showWarning,
                        addMinutes = addMinutes
                    )
                }
                is Countable -> {
                    // Countable rows only take their count from selection; they get no
                    // availability or time.
                    val count = selection.countOf(optionState.option.id)
                    optionState.withCount(count)
                }
            }
            newOptions.add(newState)
        }
        // Contents are replaced rather than the list, since options is a val shared with the view.
        options.clear()
        options.addAll(newOptions)

        // This total is computed even without a pick-up address, using the fallback point below.
        val etaMins = etaInteractor.getEta(
            preparingOrderInteractor.createOrderParams()
                .copy(optionsIds = selection.allOptionIds()),
            // Without a pick-up address the current city's location is used, then the flavor's default point
            PreparingOrderInteractorImpl.bookingState.pickUpAddress?.location
                ?: InteractorHolder.interactor.findServiceById(DefaultValues.currentServiceId)?.centerLocation
                ?: if (AppConfig.flavor == AppFlavor.AVTOFLOT) {
                    DefaultLatLng.AVTOFLOT
                } else {
                    DefaultLatLng.DEFAULT
                }
        ).minutes

        viewState.hideProgress()
        // The last argument is true when nothing at all is selected.
        viewState.showOptions(options, showExtraCost, etaMins, selection.allOptionIds().isEmpty())
    }

    /**
     * Computes the next count of a countable row, stops at limits, stores the count in selection
     * and the row, then redraws. A row that is missing or not countable leaves everything
     * unchanged.
     */
    fun stepOption(position: Int, goUp: Boolean) {
        val state = options.getOrNull(position)
        if (state is Countable) {
            // An option absent from the selection counts as 0.
            val count: Int = selection.countableOptions.find { up -> up.id == state.option.id }?.count ?: 0
            val maxSteps = state.option.max
            val finalCount = when {
                goUp -> {
                    val progressionRange = state.option.min..maxSteps
                    when {
                        // Going up below a positive min jumps straight to min. Example: min 2 and
                        // count 0 give 2.
                        progressionRange.first > 0 && count < progressionRange.first -> {
                            progressionRange.first
                        }
                        // At or past a max of at least 1 the count stays, which triggers the limit
                        // check below. Example: max 3 and count 3 give 3.
                        progressionRange.last in 1..count -> {
                            count
                        }
                        else -> {
                            count + 1
                        }
                    }
                }
                else -> {
                    val progressionRange = state.option.min..maxSteps
                    when {
                        // Going down at or below a positive min drops to 0. Example: min 2 and
                        // count 2 give 0; count 0 stays 0.
                        progressionRange.first > 0 && count <= state.option.min -> {
                            0
                        }

                        count > 0 -> {
                            count - 1
                        }
                        else -> {
                            count
                        }
                    }
                }
            }
            val id = state.option.id
            // The limit of option 1002 is the tariff's capacity left after the extra cost
            val intent = if (id == 1002 && mode == OrderMode.ORDER) {
                // The cast throws if preparingOrderInteractor is not a PreparingOrderInteractorImpl. A
                // missing tariff counts as a capacity of 0.
                val tariff = (preparingOrderInteractor as PreparingOrderInteractorImpl)
                        .tariffsInteractor
                        .getTariff(PreparingOrderInteractorImpl.bookingState.booking.tariffId)
                (tariff?.passengers ?: 0) - PreparingOrderInteractorImpl.bookingState.truckOptions.passengerCount
            } else {
                maxSteps
            }
            // Only steps up are limited. The limit is shown, and nothing changes, when the count
            // did not move or would pass intent. Example: intent 2, count 2, max 5 gives
            // finalCount 3, which is over 2.
            if (goUp && (count == finalCount || finalCount > intent)) {
                viewState.showOptionLimit(id, intent)
                return
            }

            // A positive count adds or replaces the pair for this id; 0 removes it, so zero counts
            // are never stored.
            selection = selection.copy(
                countableOptions = selection.countableOptions
                    .let { current ->
                        // Find by id
                        val currentEntry: IdCountPair? = current.find { entry -> entry.id == id }

                        when {
                            finalCount > 0 -> {
                                // If not found create new entry
                                if(currentEntry == null) {
                                    // Add if not found
                                    current + IdCountPair(id, finalCount)
                                } else {
                                    current
                                        .map {
                                            // Replace by id
                                            if(it.id == id) {
                                                IdCountPair(id, finalCount)
                                            } else {
                                                it
                                            }
                                        }
                                        .toSet()
                                }
                            }
                            else -> {
                                // Filter by id
                                current.filter {
                                    id != it.id
                                }
                                    .toSet()
                            }
                        }
                    }
            )
            // The row is updated before refreshOptions, which then copies the count from selection
            // again.
            options[position] = state.withCount(finalCount)

            refreshOptions()
        }
    }

    /**
     * Проверка, можно ли включить опцию при текущем тарифе и выбранных опциях
     *
     * @param optionId код опции
     * @return true, если опцию можно включить
     */
    fun selectTariff(optionId: Int): Boolean {
        val optionsAvailability = gfOptionsAvailabilityHelper.delegate as OptionsAvailability
        val fastestTariffIds = allowedTariffIds
            .filterTariffs { id -> tariffRepository.getTariff(id) }
        val selectedOptionIds = selection.optionIds

        // For tariff id 2000000 the option is checked against the allowed tariffs
        val available = if (tariffId == 2000000) {
            val option = optionsAvailability.optionsInteractor.findOption(optionId, cityId, true)

            if (option != null) {
                !setsEqual(option.disabledTypesAutoIds, fastestTariffIds)
            } else {
                false
            }
        } else {
            optionsAvailability.checkTariffAvailability(optionId, cityId, tariffId)
        }
        val unitTariffDetails: TariffDetailsUnit = if (!available) {
            // Подобрать доступный тариф
            val restrictedTariffs =
                optionsAvailability.optionsInteractor.findOption(optionId, cityId, true)?.disabledTypesAutoIds
            val tariff = if (restrictedTariffs != null && restrictedTariffs.isNotEmpty()) {
                // Candidates are non-courier tariffs of the current city that are not disabled for
                // the option; the lowest priority wins, the first one on ties. Without a disabled
                // list the result is null.
                val filteredTariffs =
                    optionsAvailability.tariffsInteractor.getSortedTariffs()
                        .filter { it -> !it.isCourier()
                                && it.cityId == cityId
                                && !restrictedTariffs.contains(it.id) }
                filteredTariffs.minByOrNull { it.priority }
            } else {
                null
            }
            TariffSelected(tariff)
        } else {
            // Несовместимые опции
            val conflictOptions = optionsAvailability.selectedOptionsFor(optionId, cityId, selectedOptionIds)
            if (conflictOptions.isNotEmpty()) {
                // Нужно показать сообщение об отключении конфликтующих опций
                ConflictOptionsState(conflictOptions)
            } else {
                // Доступно
                EmptyMessage
            }
        }

        // Holds the option id, not a list position, while a tariff is being suggested.
        this.selectedIndex = if (unitTariffDetails is TariffSelected) optionId else -1

        // EmptyMessage needs no view call; the inner branch only completes the when.
        if (unitTariffDetails != EmptyMessage) {
            when(unitTariffDetails) {
                is ConflictOptionsState -> {
                    viewState.showConflictOptions(unitTariffDetails.conflictOptionsIds)
                }
                is TariffSelected -> {
                    // With no suitable tariff the option is reported as incompatible with the
                    // current tariff.
                    unitTariffDetails.tariff?.apply {
                        viewState.showTariffDetails(this)
                    } ?: viewState.showOptionIncompatibleWithTariff()
                }
                EmptyMessage -> Unit
            }
        }

        return unitTariffDetails is EmptyMessage
    }

    fun showNote() {
        val note = PreparingOrderInteractorImpl.bookingState.note
        // Line breaks become spaces; a missing note is passed on as null.
        viewState.setNote(note?.replace('\n', ' '))
    }

    fun showCharge() {
        val notice = PreparingOrderInteractorImpl.bookingState.passenger
        if (notice != null) {
            viewState.showChargeInfo(notice.phone, notice.name)
        } else {
            // Without a passenger in the draft the view shows its option for another passenger.
            viewState.showOrderOptionsAnotherPassenger()
        }
    }

    /**
     * The wrapper is not read; values come from the shared draft, and the selection is not
     * refreshed from it.
     */
    private fun onPreparingOrderChanged(preparingOrderWrapper: PreparingOrderWrapper) {
        val orderDraft = PreparingOrderInteractorImpl.bookingState
        tariffId = orderDraft.booking.tariffId
        cityId = orderDraft.booking.getCityId()
        selectedDate = orderDraft.booking.getServiceType()
        refreshOptions()
    }

    companion object {
        @JvmField
        var pendingOptionId = -1
    }
}
