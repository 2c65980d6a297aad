/*
 * Every call passes its own method name as the tag. A state call therefore replaces its earlier
 * queued copy and moves to the end of the queue, which matches the AddToEndSingleStrategy that
 * FavoriteTemplatesView declares for them. The last five calls use the one-execution strategy, so
 * each reaches the views once and is then dropped.
 */
package unnamed

import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Moxy view state for FavoriteTemplatesView: each call is queued as a command under its strategy
 * and forwarded to the attached views, so a view that attaches later gets the recorded state.
 */
class FavoriteTemplatesViewState : CommandViewState<FavoriteTemplatesView>(), FavoriteTemplatesView {
    /**
     * Only the newest template list is kept, so a view that attaches later shows the list as it
     * was last sent.
     */
    override fun showTemplates(templates: List<FavoriteTemplate>) =
        run("showTemplates", AddToEndSingleTagStrategy::class.java) { it.showTemplates(templates) }

    override fun showList() =
        run("showList", AddToEndSingleTagStrategy::class.java) { it.showList() }

    override fun hideList() =
        run("hideList", AddToEndSingleTagStrategy::class.java) { it.hideList() }

    /**
     * After showProgress then hideProgress, both stay queued in that order, so replay ends with
     * the progress hidden.
     */
    override fun showProgress() =
        run("showProgress", AddToEndSingleTagStrategy::class.java) { it.showProgress() }

    override fun hideProgress() =
        run("hideProgress", AddToEndSingleTagStrategy::class.java) { it.hideProgress() }

    override fun showEmptyState() =
        run("showEmptyState", AddToEndSingleTagStrategy::class.java) { it.showEmptyState() }

    override fun showConnectionError() =
        run("showConnectionError", AddToEndSingleTagStrategy::class.java) { it.showConnectionError() }

    override fun hideMessage() =
        run("hideMessage", AddToEndSingleTagStrategy::class.java) { it.hideMessage() }

    override fun showPagingLoader() =
        run("showPagingLoader", AddToEndSingleTagStrategy::class.java) { it.showPagingLoader() }

    override fun showRefresh() =
        run("showRefresh", AddToEndSingleTagStrategy::class.java) { it.showRefresh() }

    /**
     * removeTemplate is not replayed, so a reattached view only gets the list from the last
     * showTemplates.
     */
    override fun removeTemplate(id: String) =
        run("removeTemplate", OneExecutionStateStrategy::class.java) { it.removeTemplate(id) }

    override fun openOrderTemplate(template: FavoriteTemplate) =
        run("openOrderTemplate", OneExecutionStateStrategy::class.java) { it.openOrderTemplate(template) }

    override fun loadOnce() =
        run("loadOnce", OneExecutionStateStrategy::class.java) { it.loadOnce() }

    override fun showToast() =
        run("showToast", OneExecutionStateStrategy::class.java) { it.showToast() }

    override fun close() =
        run("close", OneExecutionStateStrategy::class.java) { it.close() }
}
