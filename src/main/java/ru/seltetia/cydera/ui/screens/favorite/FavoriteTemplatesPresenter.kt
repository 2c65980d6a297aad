/*
 * Loads the favourite order templates in presenterScope and sends the results to
 * FavoriteTemplatesView through viewState. It keeps its own copy of the loaded list. A second call
 * to loadTemplates does nothing while a load is still running. The fragment calls loadTemplates
 * through loadOnce on first display and again after a template is saved.
 */
package ru.seltetia.cydera.ui.screens.favorite

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.MvpPresenter
import moxy.presenterScope
import unnamed.ComponentHolder
import unnamed.FavoriteTemplateInteractor
import unnamed.PreparingOrderInteractor
import unnamed.FavoriteOrder
import unnamed.FavoriteOrdersInteractor
import unnamed.FavoriteTemplatesView
import unnamed.PaymentsInteractor
import unnamed.TariffManager

@InjectViewState
class FavoriteTemplatesPresenter : MvpPresenter<FavoriteTemplatesView>() {
    /**
     * Read and set only by the fragment's loadOnce, which uses it to start the first load a single
     * time.
     */
    var loaded: Boolean = false
    var loadJob: Job? = null
    var refreshJob: Job? = null
    /**
     * This is the last successfully loaded list; it is kept across reloads and only replaced when
     * a load succeeds.
     */
    val templates: ArrayList<FavoriteOrder> = ArrayList()
    val tariffsInteractor: TariffManager
    val templateInteractor: FavoriteTemplateInteractor
    val repository: FavoriteOrdersInteractor

    init {
        val services = ComponentHolder.getAppComponent()
        services.fastestRepositoryProvider.get()
        this.tariffsInteractor = services.tariffsInteractorProvider.get() as TariffManager
        this.templateInteractor = FavoriteTemplateInteractor(
            services.fastestRepositoryProvider.get() as PreparingOrderInteractor,
            services.paymentsInteractorProvider.get() as PaymentsInteractor,
            services.tariffsInteractorProvider.get() as TariffManager
        )
        this.repository = services.favoriteOrdersInteractorProvider.get() as FavoriteOrdersInteractor
    }

    fun loadTemplates() {
        val job = loadJob
        // A load that is still active turns this call into a no-op; once a job has finished or
        // been cancelled, a new one can start.
        if (job != null && job.isActive) {
            return
        }
        loadJob = presenterScope.launch {
            // The spinner appears only while nothing is cached; for example, a reload after saving
            // with three templates already shown keeps the list visible.
            if (templates.isEmpty()) {
                viewState.showProgress()
            }
            val result = repository.getFavoriteOrders()
            // The progress view is hidden before the outcome is checked, so it is dismissed on
            // failure too.
            viewState.hideProgress()
            result.onSuccess { orders ->
                templates.clear()
                templates.addAll(orders)
                // The view is updated even when the list is empty, so templates deleted elsewhere
                // disappear.
                viewState.showTemplates(templates)
                if (templates.isEmpty()) {
                    viewState.showEmptyState()
                } else {
                    viewState.hideMessage()
                }
            }.onFailure {
                // A failure keeps the previous templates and shows only the connection error.
                viewState.showConnectionError()
            }
        }
    }
}
