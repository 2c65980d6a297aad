/*
 * Looks up the entrances of a building and shows them as street results in the address popup. It
 * shows loading, pauses 500 ms, then requests search_building_enters on the interactor's io
 * dispatcher. It checks the scope after the pause and after the request and returns if cancelled,
 * so a stale search leaves the views alone. A successful result hides the loading, message and
 * empty views and fills the popup, or hides the popup when nothing is found.
 */
package unnamed

import android.view.View
import java.util.ArrayList
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

suspend fun FindAddressInlineHelper.findAddressCoroutine(coroutineScope: TaskScope, cityName: String?, streetName: String?, entrance: AddressEntity): Unit {
    val viewController = this.viewController
    AppLogger.log("FindAddressInlineHelper", "searchEnters")
    viewController.showLoading()
    DelayUtils.delay(500L)
    if (!coroutineScope.isActive) {
        return
    }
    val interactor = this.internalInteractor
    val houseId = entrance.user
    // The item's entrances (search_building_enters by item id and id type).
    val suggestionResult = withContext(interactor.dispatchers.io) {
        // A null city or street is sent as an empty string, and a null user as "0".
        interactor.api.searchBuildingEnters(cityId, cityName ?: "", streetName ?: "", entrance.itemType, houseId ?: "0")
    } as SuggestionResult
    if (!coroutineScope.isActive) {
        return
    }
    val isSuccessful = suggestionResult.isSuccessful()
    val list: List<LocationInfo> = suggestionResult.items
    if (isSuccessful) {
        AppLogger.log("FindAddressInlineHelper", "searchEnters city=" + this.cityId + " size=" + list.size)
        AppLogger.log("AddressPopupView", "hide_loading_progress")
        viewController.loadingView?.visibility = View.GONE
        viewController.messageBox?.hide()
        viewController.emptyView?.visibility = View.GONE
        val label = this.getFieldText(FieldKind.STREET)
        if (list.isNotEmpty()) {
            val streetResultList = ArrayList<AddressItem>(list.size)
            for (element in list) {
                // Each found entrance's details.lang is passed to setEntrance, and the returned
                // address is wrapped as a StreetResult with 0.
                val address = entrance.setEntrance(element.details.lang)
                streetResultList.add(StreetResult(address, 0))
            }
            viewController.showResults(streetResultList, label)
            // The popup is asked to show only after the results and label are set.
            viewController.requestShow()
        } else {
            viewController.hidePopup()
        }
    } else {
        // Any result that is not successful is shown as a connection error.
        viewController.showConnectionError()
    }
}
