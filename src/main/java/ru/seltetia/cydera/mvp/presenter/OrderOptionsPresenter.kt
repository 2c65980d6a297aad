/*
 * Presenter for the order options screen. At construction it copies the tariff id, category,
 * vehicle and chosen option ids and counts from OrderPreparation.order. In ORDER mode, after the
 * first attach, it loads the option list from the order's option flow through setOptions and
 * updates the tariff id and category from the tariff flow. changeOptionCount and checkAvailability
 * read those values and optionsState, and updateViewState pushes the result to the view.
 * presentationMode has to be set before the first attach, because it decides whether the flows are
 * collected at all.
 */
package ru.seltetia.cydera.mvp.presenter

import kotlinx.coroutines.flow.launchIn
import unnamed.ComponentHolder
import kotlinx.coroutines.flow.onEach

import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope

import unnamed.AppComponent
import unnamed.Flavor
import unnamed.FlavorConfig
import unnamed.OptionValue
import unnamed.OptionsAvailabilityHelper
import unnamed.OptionsInteractor
import unnamed.OptionsScreenMode
import unnamed.OptionsState
import unnamed.OrderOption
import unnamed.OrderOptionsView
import unnamed.OrderPreparation
import unnamed.PreparingOrderInteractor
import unnamed.RangeOption
import unnamed.SetUtils
import unnamed.SettingsRepository
import unnamed.TariffDefaults
import unnamed.VehicleType

@InjectViewState
class OrderOptionsPresenter : MvpPresenter<OrderOptionsView>() {

    companion object {
        /**
         * Kept in the companion as a static field, so every instance shares it; it is only passed
         * through to showOptions.
         */
        @JvmField
        var defaultFilter: Int = -1
    }

    var isLoading: Boolean = false
    var isEditable: Boolean = false
    val options = ArrayList<OrderOption>()
    var presentationMode: OptionsScreenMode = OptionsScreenMode.ORDER

    var lastSelectedId: Int = -1
    var currentOrderId: Int = TariffDefaults.defaultCategoryId
    var selectedVehicle: VehicleType = TariffDefaults.defaultVehicle
    /**
     * Always replaced with a new copy and never mutated in place, so earlier references keep their
     * old values.
     */
    var optionsState = OptionsState(emptySet(), emptySet())
    var disabledOptionId: Int = -1

    val optionsInteractor: OptionsInteractor
    val settingsRepository: SettingsRepository
    val preparingOrderInteractor: PreparingOrderInteractor
    val optionsAvailabilityHelper: OptionsAvailabilityHelper

    val tariffIds: Set<Int>

    init {
        val component = ComponentHolder.getAppComponent()
        optionsInteractor = component.optionsInteractorProvider.get()
        settingsRepository = component.settingsRepositoryProvider.get()
        preparingOrderInteractor = component.preparingOrderInteractorProvider.get()
        optionsAvailabilityHelper = component.optionsAvailabilityHelperProvider.get()

        val order = OrderPreparation.order
        lastSelectedId = order.tariff.id
        tariffIds = order.tariffIds
        currentOrderId = order.tariff.categoryId()
        selectedVehicle = order.tariff.vehicle()
        optionsState = order.options.let { prep ->
            OptionsState(prep.selectedIds, prep.counts)
        }
    }

    /**
     * position indexes options; an index out of range or an item that is not a RangeOption is
     * ignored.
     */
    fun changeOptionCount(position: Int, isIncrement: Boolean) {
        val item = options.getOrNull(position)
        if (item !is RangeOption) return

        val existingRecord = optionsState.counts.find { it.optionId == item.id }
        val currentCount = existingRecord?.count ?: 0

        val targetCount: Int
        val minLimit = item.minCount

        if (isIncrement) {
            // With minCount 2 and count 0, an increment jumps straight to 2.
            val isBelowMin = minLimit > 0 && currentCount < minLimit
            // True only when the maximum is positive and already reached, e.g. max 3 with count 3;
            // a max of 0 or less never blocks here.
            val isAtMax = item.maxCount in 1..currentCount

            targetCount = when {
                isBelowMin -> minLimit
                !isAtMax -> currentCount + 1

                else -> currentCount
            }
        } else {
            // A decrement at or below a positive minimum drops to 0, e.g. min 2 with count 2 gives
            // 0; a count of 0 stays 0.
            val isBoundary = minLimit > 0 && currentCount <= minLimit

            targetCount = when {
                isBoundary -> 0
                currentCount > 0 -> currentCount - 1
                else -> currentCount
            }
        }

        // Option 1002 is limited by the tariff's limit minus the selected movers
        val maxAllowed = if (item.id == 1002 && presentationMode == OptionsScreenMode.ORDER) {
            // An unknown tariff counts as limit 0; a limit of 5 with 2 movers gives maxAllowed 3.
            val interactor = preparingOrderInteractor as OrderPreparation
            val order = OrderPreparation.order
            val tariff = interactor.tariffRepository.findTariff(order.tariff.id)
            (tariff?.limit ?: 0) - order.movers.count
        } else {
            item.maxCount
        }

        val optionId = item.id

        // An increment that changes nothing or passes maxAllowed only shows the limit and leaves
        // the state alone; decrements skip this check.
        if (isIncrement && (currentCount == targetCount || targetCount > maxAllowed)) {
            viewState.showMaxCountReached(optionId, maxAllowed)
            return
        }

        val previousState = optionsState
        val updatedOptions = previousState.counts

        // A positive target replaces the option's entry or appends a new one, and a zero target
        // removes the entry.
        val newState = if (targetCount > 0) {
            var replaced = false
            val newListValues = updatedOptions.map {
                if (it.optionId == optionId) {
                    replaced = true
                    OptionValue(it.optionId, targetCount)
                } else {
                    it
                }
            }.toSet()

            if (replaced) {
                previousState.copy(counts = newListValues)
            } else {
                previousState.copy(counts = updatedOptions + OptionValue(optionId, targetCount))
            }
        } else {
            val filtered = updatedOptions.filter { it.optionId != optionId }.toSet()
            previousState.copy(counts = filtered)
        }

        optionsState = newState
        updateViewState()
    }

    /**
     * Returns true only when the option suits the current tariff and has no conflicts. Otherwise
     * it tells the view why and returns false. Each call also sets disabledOptionId.
     */
    fun checkAvailability(optionId: Int): Boolean {
        val currentlySelectedVehicle = lastSelectedId
        val selectedIds = optionsState.selectedIds

        // 2000000 stands for no specific tariff, so the option is checked against a tariff set
        val isSuitableVehicle = if (currentlySelectedVehicle != 2000000) {
            optionsAvailabilityHelper.isAvailable(optionId, currentOrderId, currentlySelectedVehicle)
        } else {
            // Kept as a lambda so the settings are read only when tariffIds is empty.
            val defaultTariffIds = {
                settingsRepository.getTariffs()
                    .filter { it.categoryId == currentOrderId }
                    .map { it.tariffId() }
                    .toSet()
            }

            val group = tariffIds.takeIf { it.isNotEmpty() } ?: defaultTariffIds()

            val optionItem = optionsAvailabilityHelper.optionsRepository.findOption(optionId, true, currentOrderId)

            // An option missing from the repository is treated as unsuitable.
            if (optionItem == null) {
                false
            } else {
                SetUtils.containsAny(optionItem.tariffIds, group)
            }
        }

        // Computed before the branches, so it is fetched even when the option is unsuitable and
        // the result goes unused.
        val maxCountData = optionsAvailabilityHelper.conflictingOptions(optionId, currentOrderId, selectedIds)

        disabledOptionId = if (isSuitableVehicle) -1 else optionId

        if (!isSuitableVehicle) {
            val optionDetails = optionsAvailabilityHelper.optionsRepository.findOption(optionId, true, currentOrderId)

            val availableTariffs = optionDetails?.tariffIds
            if (availableTariffs.isNullOrEmpty()) {
                viewState.showOptionUnavailable()
            } else {
                // Suggests the cheapest visible tariff in the current category that supports the
                // option; if there is none, the option is reported unavailable.
                val cheapestMatchingTariff = optionsAvailabilityHelper.settingsRepository.getTariffs()
                    .filter { tariff ->
                        !tariff.isHidden()
                                && tariff.categoryId == currentOrderId
                                && availableTariffs.contains(tariff.tariffId())
                    }
                    .minByOrNull { it.price }

                if (cheapestMatchingTariff != null) {
                    viewState.showTariffSuggestion(cheapestMatchingTariff)
                } else {
                    viewState.showOptionUnavailable()
                }
            }
        } else if (maxCountData.isNotEmpty()) {
            val availableData = maxCountData
            viewState.showConflictingOptions(availableData)
        } else return true

        return false
    }

    /**
     * An empty options list shows the empty state instead of the list.
     */
    fun updateViewState() {
        if (options.isEmpty()) {
            viewState.showEmpty()
        } else {
            viewState.showContent()
            viewState.showOptions(
                options,
                optionsState,
                isEditable,
                defaultFilter,
                lastSelectedId,
                currentOrderId
            )
        }
    }

    /**
     * Rebuilds options from scratch. Each RangeOption is inserted at the front, so range options
     * come first in reverse arrival order: ranges A then B give B, A, then the other options.
     */
    fun setOptions(loadedOptions: List<OrderOption>) {
        if (options.isNotEmpty()) {
            options.clear()
        }

        loadedOptions.forEach { option ->

            val isVisible = !option.isHidden && option.categoryId == currentOrderId
            val isBlacklisted = option.id == 95 || option.id == 1001
            // This matches the limit check in changeOptionCount, so outside ORDER mode option 1002
            // is never shown.
            val isHiddenTip = option.id == 1002 && presentationMode != OptionsScreenMode.ORDER

            if (isVisible && !isBlacklisted && !isHiddenTip) {
                if (option is RangeOption) {
                    options.add(0, option)
                } else {
                    options.add(option)
                }
            }
        }

        updateViewState()
    }

    fun showComment() {
        // Newlines are flattened to spaces; a missing comment is passed on as null.
        val commentText = OrderPreparation.order.comment?.replace('\n', ' ')
        viewState.setComment(commentText)
    }

    fun showSurcharge() {
        val select = OrderPreparation.order.surcharge
        if (select != null) {
            viewState.setSurcharge(select.id, select.percent)
        } else {
            viewState.clearSurcharge()
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // In other modes no flow is collected, so options stays empty unless setOptions is called
        // from elsewhere.
        if (presentationMode == OptionsScreenMode.ORDER) {
            (preparingOrderInteractor as OrderPreparation).optionSet
                .onEach { setOptions(it) }
                .launchIn(presenterScope)

            (preparingOrderInteractor as OrderPreparation).tariffFlow
                .onEach { tariff ->
                    lastSelectedId = tariff.id
                    // These updates change what checkAvailability reads but do not re-render the
                    // view.
                    currentOrderId = tariff.categoryId()
                }
                .launchIn(presenterScope)
        }

        showComment()

        // The surcharge is shown only in the LULU flavor.
        if (FlavorConfig.flavor == Flavor.LULU) {
            showSurcharge()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
