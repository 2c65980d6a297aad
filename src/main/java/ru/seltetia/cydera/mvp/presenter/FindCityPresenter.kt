/*
 * Holds the city search state: cityInteractor is fetched once at construction, while
 * cityZonesInteractor is looked up from the component on every read.
 */
package ru.seltetia.cydera.mvp.presenter

import moxy.InjectViewState
import moxy.MvpPresenter

import unnamed.ComponentHolder
import unnamed.CityInteractor
import unnamed.FindCityView
import unnamed.JobHandle
import unnamed.ZoneCitySearchScope

@InjectViewState
class FindCityPresenter : MvpPresenter<FindCityView>() {
    val cityInteractor: CityInteractor

    /** The city and zone search (get_zones_cities) that the search box runs. */
    val cityZonesInteractor: ZoneCitySearchScope
        get() = ComponentHolder.getAppComponent().valueBinding0.get() as ZoneCitySearchScope

    /**
     * Neither value is set in this class; both start as null.
     */
    var searchJob: JobHandle? = null

    var query: String? = null

    init {
        val rootComponent = ComponentHolder.getAppComponent()
        cityInteractor = rootComponent.cityInteractorProvider.get() as CityInteractor
    }
}
