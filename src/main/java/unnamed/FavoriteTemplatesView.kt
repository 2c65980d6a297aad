/*
 * State calls use AddToEndSingleStrategy, which keeps only the newest call of each method and
 * replays it to a view that attaches later. The one-execution calls at the end are events that run
 * once.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/** View of the saved trip templates page: the list, its progress and message box, and the editor launch. */
interface FavoriteTemplatesView : MvpView {
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showTemplates(templates: List<FavoriteTemplate>)

    /**
     * showList and hideList are separate methods, so both may stay queued and the one called last
     * wins on replay. The same holds for the progress and message calls.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showList()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun hideList()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showProgress()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun hideProgress()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showEmptyState()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showConnectionError()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun hideMessage()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showPagingLoader()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showRefresh()

    /**
     * These events are not replayed, so a removal or navigation is not repeated after the view is
     * recreated.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun removeTemplate(id: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun openOrderTemplate(template: FavoriteTemplate)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun loadOnce()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showToast()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun close()
}
