/*
 * Declares the view commands of the city search screen for Moxy. Each command uses
 * AddToEndSingleStrategy, so the view state keeps only the latest call of each command and replays
 * it to a view that attaches later.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/** View of the city search screen: progress, the list of found cities and the message box. */
interface FindCityView : MvpView {
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showProgress()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun hideContent()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun hideMessage()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun hideList()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showList()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showEmptyState()

    /**
     * Repeated calls keep only the newest list for replay.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showCities(list: List<Any>)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showConnectionError()
}
