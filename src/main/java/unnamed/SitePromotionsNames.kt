package unnamed

import ru.seltetia.cydera.ui.screens.promotions.SitePromotionsPresenter

/*
 * The names SitePromotionsLoadCoroutine reads over the live classes: the presenter's promotions
 * source is its ScopedRepositoryHolder, which fetches through the site promotions repository.
 */

val SitePromotionsPresenter.promotionsInteractor: ScopedRepositoryHolder get() = repository

val ScopedRepositoryHolder.dispatchers: DispatcherHolder get() = DispatcherHolder

/** The promotions list of kind 2, as the holder's own calls (DelayedCallLambda, DeferredCallRunner) fetch it. */
suspend fun ScopedRepositoryHolder.fetchSeltetiaPromotions(): PromotionsResult = repository.fetch(2)

suspend fun ScopedRepositoryHolder.fetchPromotions(): PromotionsResult = repository.fetchPromotions()
