/*
 * Presenter that loads site promotions and picks how a given promotion is shown. The first view
 * attach starts a load, passing the presenter itself to loadSitePromotions. loadJob keeps a second
 * load from starting while one runs. showItem sends suggestions and text promotions with a link to
 * showItemAt, sends text promotions that only have a message to showMessage, and reports whether
 * it did either.
 */
package ru.seltetia.cydera.ui.screens.promotions

import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import unnamed.AppComponent
import unnamed.ComponentHolder
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.ListMvpView
import unnamed.Promotion
import unnamed.ScopedRepositoryHolder
import unnamed.loadSitePromotions
import unnamed.SuggestionItem
import unnamed.TextPromotion

@InjectViewState
class SitePromotionsPresenter : MvpPresenter<ListMvpView>() {

    @JvmField
    val repository: ScopedRepositoryHolder

    @JvmField
    val promotions = ArrayList<Promotion>()
    @JvmField
    var currentTitle: String? = null
    @JvmField
    var loadJob: Job? = null

    init {
        val configs = ComponentHolder.getAppComponent()
        val appComponent: AppComponent = configs

        // Throws ClassCastException if the provider returns anything but a ScopedRepositoryHolder.
        repository = appComponent.repositoryProvider.get() as ScopedRepositoryHolder
    }

    fun loadPromotions() {
        val job: Job? = loadJob
        // A finished or cancelled job is not active, so a later call starts a new load.
        if (job != null && job.isActive) {
            return
        }

        // Launched in presenterScope, so the load is cancelled with the presenter.
        loadJob = presenterScope.launch { loadSitePromotions(this@SitePromotionsPresenter) }
    }

    /**
     * Returns false for other types, or for a text promotion whose link is empty and whose message
     * is null or empty.
     */
    fun showItem(promotion: Promotion, index: Int): Boolean {
        if (promotion is SuggestionItem) {
            viewState.showItemAt(promotion, index)
            return true
        }

        if (promotion is TextPromotion) {
            // A non-empty link wins over the message.
            if (promotion.link.isNotEmpty()) {
                viewState.showItemAt(promotion, index)
                return true
            } else if (promotion.message != null && promotion.message!!.isNotEmpty()) {

                promotion.message?.let { viewState.showMessage(it) }
                return true
            }
        }

        return false
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        loadPromotions()
    }
}
