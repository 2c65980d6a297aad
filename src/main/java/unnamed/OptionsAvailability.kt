package unnamed

/**
 * Decides whether an order option can be chosen: the option must be in the city's option list, must
 * not be disabled for the tariff, must be allowed for it when the option names allowed tariffs, and
 * must not conflict with the options already selected.
 */
class OptionsAvailability(
    val optionsInteractor: OptionsInteractor,
    val tariffsInteractor: TariffManager,
) {
    /** The option can be chosen with this tariff in this city. */
    fun isAvailable(optionId: Int, cityId: Int, tariffId: Int): Boolean {
        val option = optionsInteractor.findOption(optionId, cityId, false) ?: return false
        return tariffId !in option.disabledTypesAutoIds &&
            (option.allowedTypesAutoIds.isEmpty() || tariffId in option.allowedTypesAutoIds)
    }

    /** As above, and the option conflicts with none of the selected options. */
    fun isAvailable(optionId: Int, tariffId: Int, cityId: Int, selectedIds: Collection<Int>): Boolean =
        isAvailable(optionId, cityId, tariffId) && conflictingIds(optionId, cityId, selectedIds).isEmpty()

    fun isOptionAvailable(optionId: Int, tariffId: Int, cityId: Int, selectedIds: Collection<Int>): Boolean =
        isAvailable(optionId, tariffId, cityId, selectedIds)

    fun isOptionAvailable(optionId: Int, cityId: Int, tariffId: Int): Boolean = isAvailable(optionId, cityId, tariffId)

    fun checkTariffAvailability(optionId: Int, cityId: Int, tariffId: Int): Boolean = isAvailable(optionId, cityId, tariffId)

    /** Ids of the selected options that cannot be combined with this one (the view shows their names). */
    fun selectedOptionsFor(optionId: Int, cityId: Int, selectedIds: Collection<Int>): Set<Int> =
        conflictingIds(optionId, cityId, selectedIds).toCollection(LinkedHashSet())

    /** A selected option conflicts when either option lists the other as conflicting. */
    private fun conflictingIds(optionId: Int, cityId: Int, selectedIds: Collection<Int>): List<Int> {
        val option = optionsInteractor.findOption(optionId, cityId, false)
        return selectedIds.filter { id ->
            id != optionId && (option?.conflictdOptionsIds?.contains(id) == true ||
                optionsInteractor.findOption(id, cityId, false)?.conflictdOptionsIds?.contains(optionId) == true)
        }
    }
}
