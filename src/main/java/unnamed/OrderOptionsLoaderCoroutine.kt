/*
 * Fetches the options for the presenter's city, with a loading indicator shown during the call. It
 * then rebuilds presenter.options from the non-required car options and calls refreshOptions. A
 * Failure shows a load error, and any other result only hides the indicator.
 */
package unnamed

import ru.seltetia.cydera.ui.screens.options.order.OrderOptionsPresenter

class OrderOptionsLoaderCoroutine(private val presenter: OrderOptionsPresenter) {

    suspend fun run() {
        // If getOptionsOrFetch throws, setLoading(false) is never reached.
        presenter.viewState.setLoading(true)
        val result = presenter.optionsInteractor.getOptionsOrFetch(
            presenter.cityId,
            true,
            presenter.selection.optionsIds
        )
        presenter.viewState.setLoading(false)
        if (result is OptionsHolder) {
            val resource = result.options.filterIsInstance<CarOption>()
            val h = presenter.options
            val arrayList = ArrayList<CarOption>()
            for (option in resource) {
                // Required options are dropped. Ids 95 and 1001 are always dropped, and 1002 is
                // dropped only in TEMPLATE mode.
                if (!option.required) {
                    val id = option.id
                    val cahdId = 95
                    if (id != cahdId && id != 1001 && (id != 1002 || presenter.mode != OrderOptionsMode.TEMPLATE)) {
                        // Adding at index 0 puts countable options ahead of the others, in reverse
                        // order; countables A then B give [B, A, simple options...].
                        if (option is CountableCarOption) {
                            arrayList.add(0, option)
                        } else {
                            arrayList.add(option)
                        }
                    }
                }
            }
            // The old list is cleared only after the fetch has succeeded.
            h.clear()
            val list = arrayList
            val arrayList2 = ArrayList<OptionBase>()
            for (option in list) {
                val option2: OptionBase
                if (option is CountableCarOption) {
                    var orNull: IdCountPair? = null
                    // The first selection entry with a matching id supplies the count; with no
                    // match the count is 0.
                    for (obj in presenter.selection.countableOptions) {
                        if (obj.id == option.id) {
                            orNull = obj
                            break
                        }
                    }
                    val count = if (orNull != null) orNull.count else 0
                    // The flag is true when the chosen count or the default count is positive, so
                    // count 0 with defaultCount 1 gives true.
                    option2 = Countable(option, count, count > 0 || option.defaultCount > 0)
                } else {
                    // Options already selected count as available without a check; the others are
                    // checked against the tariff, the city and the current selection.
                    var available2: Boolean = false
                    val contains = presenter.selection.optionsIds.contains(option.id)
                    if (!contains) {
                        available2 = presenter.optionsAvailabilityHelper.isAvailable(
                            option.id,
                            presenter.tariffId,
                            presenter.cityId,
                            presenter.selection.optionsIds
                        )
                    } else {
                        available2 = true
                    }
                    val marketReview = presenter.optionsInteractor.isMarked(option.id)
                    option2 =
                        SimpleOptionState(option, available2, marketReview, contains, false, 0)
                }
                arrayList2.add(option2)
            }
            h.addAll(arrayList2)
            // Called only after the whole new list is in place.
            presenter.refreshOptions()
        } else if (result is Failure) {
            presenter.viewState.showLoadError()
        }
    }

}
