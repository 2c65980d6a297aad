/*
 * View model for the options conflict resolver: its first state has a title from string resources,
 * no items and a false flag, and onAction forwards the action's result as a ConflictResultEvent.
 */
package unnamed

import android.content.Context

class OptionsDefaultProvider(
    val context: Context,
    val optionsInteractor: OptionsInteractor,
    val optionsAvailabilityHelper: OptionsAvailability,
    val tariffsInteractor: TariffManager
) : BaseStateViewModel<OptionsConflictResolverState, UiEvent>() {
    var lastIndex = -1
    var prevIndex = -1
    var cityId = -1
    var tariffId = -1
    val compatibilityChecker: OptionsAvailability get() = optionsAvailabilityHelper
    override fun createState(): OptionsConflictResolverState {
        // The title is read through the context each time a state is created.
        val title: String = context.getString(2131887341)
        val items: List<OptionsConflictItem> = emptyList()
        return OptionsConflictResolverState(title, items, false)
    }

    /** The save button: hands the chosen and the dropped option ids to the dialog, which forwards them. */
    fun onAction(action: OptionsConfirmedAction) {
        sendEvent(ConflictResultEvent(action.result))
    }
}
