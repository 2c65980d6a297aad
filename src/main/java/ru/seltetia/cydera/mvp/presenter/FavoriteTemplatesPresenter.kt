/*
 * Drives the favorite-templates screen. loadTemplates fetches every template, publishes the full
 * list to FavoritesCache as favorite trips and notifies its listeners. It then keeps in templates
 * only those whose tariff TariffRepository knows, and shows them or an empty or error state.
 * removeTemplate hands the template at a position to AppContainer and closes the view.
 */
package ru.seltetia.cydera.mvp.presenter

import org.json.JSONObject

import moxy.InjectViewState
import moxy.MvpPresenter

import unnamed.AppContainer
import unnamed.FavoriteTemplatesView
import unnamed.FavoritesCache
import unnamed.HttpRequest
import unnamed.ListParsers
import unnamed.ListResponse
import unnamed.RequestFactory
import unnamed.TariffRepository
import unnamed.Template

@InjectViewState
class FavoriteTemplatesPresenter: MvpPresenter<FavoriteTemplatesView>() {
    val templates = ArrayList<Template>()
    var loaded = false

    fun loadTemplates(refresh: Boolean) {
        viewState.showProgress()
        viewState.hideEmpty()
        viewState.hideError()
        viewState.hideList()
        val request = HttpRequest<ListResponse>(ListResponse::class.java)
        request.setRequest(RequestFactory.Templates.getTemplates())
        request.setParser { data: JSONObject -> ListParsers.parseTemplates(data) }
        request.setListField(Template.templatesListFieldName)
        request.always { viewState.hideProgress() }
        request.setValidator { _: Long, _: JSONObject -> false }
        request.onResponse { _, response ->
            // Store the received trips in the favorites cache and notify its listeners
            val trips = response.items
            synchronized(FavoritesCache.cache) {
                // The write is guarded by the map's own lock, and a copy of the items is stored,
                // not the response list itself.
                FavoritesCache.cache[FavoritesCache.Type.FAVORITE_TRIPS] = ArrayList(trips)
            }
            FavoritesCache.onCacheChanged(FavoritesCache.Type.FAVORITE_TRIPS)
            for (listener in FavoritesCache.getListeners()) {
                listener.onFavoritesChanged()
            }
            FavoritesCache.pendingUpdate = null
            templates.clear()
            // This local list shadows the field, which is why the field is reached through
            // this@FavoriteTemplatesPresenter below.
            val templates = ArrayList<Template>()
            for (item in response.items) {
                val template = item as Template
                val tariff = TariffRepository
                    .getTariffById(template.tariffId)
                // Templates with an unknown tariff are dropped. Of four items where one tariffId
                // has no tariff, three are shown, while the cache still holds all four.
                if (tariff != null) {
                    templates.add(template)
                }
            }
            this@FavoriteTemplatesPresenter.templates.addAll(templates)
            if (response.status == 1) {
                if (this@FavoriteTemplatesPresenter.templates.isEmpty()) {
                    viewState.showEmpty()
                } else {
                    viewState.showContent()
                    viewState.showTemplates(this@FavoriteTemplatesPresenter.templates)
                    viewState.showList()
                }
            } else {
                viewState.showError()
            }
        }
        request.onError { viewState.showError() }
        // The delay is the same short value whether or not refresh is set.
        request.executeDelayed(10L)
    }

    fun removeTemplate(position: Int) {
        // An out-of-range position yields null, so nothing happens and no exception is thrown.
        val template = templates.getOrNull(position)
        if (template != null) {
            AppContainer.useTemplate(template, false, null)
            viewState.close()
        }
    }
}
