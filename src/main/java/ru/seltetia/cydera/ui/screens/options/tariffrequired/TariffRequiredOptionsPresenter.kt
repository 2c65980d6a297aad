/*
 * Holds the required options and the set of selected ids, and turns the fragment's calls into
 * SaveView updates. initOptions must run first. It resolves each required id to an option for the
 * city, then seeds the selection from the passed ids in EDIT mode or from the order draft
 * otherwise. onItemClick toggles one option by list position. onSaveClick splits the options into
 * selected and unselected id sets for the result.
 */
package ru.seltetia.cydera.ui.screens.options.tariffrequired

import java.util.ArrayList
import unnamed.ComponentHolder
import java.util.HashSet
import moxy.InjectViewState
import moxy.MvpPresenter
import unnamed.AppComponent
import unnamed.CarOption
import unnamed.PreparingOrderInteractor
import unnamed.OptionSelectionState
import unnamed.OptionsAvailability
import unnamed.OptionsEditMode
import unnamed.OptionsInteractor
import unnamed.SaveView

@InjectViewState
class TariffRequiredOptionsPresenter : MvpPresenter<SaveView>() {
    /**
     * Set by initOptions, and cleared again when the city or tariff changes.
     */
    var initialized: Boolean = false

    var mode: OptionsEditMode = OptionsEditMode.ORDER

    val options : ArrayList<CarOption> = arrayListOf()

    val selectedIds : HashSet<Int> = hashSetOf()

    lateinit var preparingOrderInteractor: PreparingOrderInteractor

    var tariffId: Int = 0

    lateinit var optionsInteractor: OptionsInteractor

    lateinit var optionsAvailability: OptionsAvailability

    var cityId: Int = 0

    /**
     * These defaults come from the order being prepared, and initOptions overrides them.
     */
    init {
        val component = ComponentHolder.getAppComponent()
        this.preparingOrderInteractor = component.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
        this.optionsInteractor = component.optionsInteractorProvider.get() as OptionsInteractor
        this.optionsAvailability = component.optionsAvailabilityProvider.get() as OptionsAvailability

        this.tariffId = preparingOrderInteractor.orderDraft.tariff.id
        this.cityId = preparingOrderInteractor.cityId
    }

    fun initOptions(mode: OptionsEditMode, requiredOptionIds: IntArray, selectedOptionIds: IntArray?, cityId: Int, tariffId : Int) {

        // A new city, or a new tariff that was actually passed (-1 means none), drops the earlier
        // state so the list is rebuilt. For example, after setup for city 1 and tariff 5, a call
        // with city 1 and tariff -1 keeps the existing state.
        if (this.initialized && (this.cityId != cityId || (tariffId != -1 && this.tariffId != tariffId))) {
            this.initialized = false
            options.clear()
            selectedIds.clear()
        }

        // already filled for the same city and tariff
        if (this.initialized) {
            return
        }

        initialized = true
        this.mode = mode
        this.cityId = cityId

        if (tariffId != -1) {
            this.tariffId = tariffId
        }

        // Ids with no option found for the city are skipped, so options can be shorter than
        // requiredOptionIds, and list positions follow options.
        requiredOptionIds.forEach { id ->
            optionsInteractor.findOption(id, cityId, true)?.let {
                options.add(it)

                if (mode == OptionsEditMode.EDIT) {
                    if (selectedOptionIds != null && selectedOptionIds.contains(id)) {
                        selectedIds.add(id)
                    }
                } else {
                    if (preparingOrderInteractor.orderDraft.options.optionsIds.contains(id)) {
                        selectedIds.add(id)
                    }
                }
            }
        }
        viewState.showOptions(options, selectedIds)
        // Save is enabled only while at least one option is selected.
        viewState.setButtonEnabled(selectedIds.isNotEmpty())
    }

    fun onItemClick(position: Int) {
        val optionId = options[position].id
        // remove returns false when the id was not selected, so this one branch both unchecks and
        // checks.
        if (!selectedIds.remove(optionId)) {
            selectedIds.add(optionId)
        }
        viewState.setSelectedOptions(selectedIds)
        viewState.setButtonEnabled(selectedIds.isNotEmpty())
    }

    fun onSaveClick() {
        viewState.showProgress()

        // The result follows the order of the required options, not the order of the set.
        // Required options left unselected are the ones to remove from the order.
        viewState.closeWithResult(OptionSelectionState(
            options.filter { selectedIds.contains(it.id) }.mapTo(LinkedHashSet<Number>()) { it.id },
            options.filter { !selectedIds.contains(it.id) }.mapTo(LinkedHashSet<Number>()) { it.id },
        ))
    }

}
