package unnamed

import android.content.Context

class OptionsDefaultProvider(
    val context: Context,
    val optionsInteractor: OptionsInteractor,
    val optionsAvailabilityHelper: OptionsAvailability,
    val tariffsInteractor: TariffManager
) : ValueProvider<VanRouteEntry?, OptionsConflictResolverState?>() {
    var lastIndex = -1
    var prevIndex = -1
    /**
     * Initial value is a state with a string resource title, no items and a false flag.
     */
    override fun createInitialValue(): OptionsConflictResolverState? {
        val title: String = context.getString(2131887341)
        val items: List<OptionsConflictItem> = emptyList()
        return OptionsConflictResolverState(title, items, false)
    }
}
