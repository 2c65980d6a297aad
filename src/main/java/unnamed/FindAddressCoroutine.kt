package unnamed

import android.view.View
import java.util.ArrayList

suspend fun FindAddressInlineHelper.findAddressCoroutine(coroutineScope: TaskScope, cityName: String?, streetName: String?, entrance: AddressEntity): Unit {
    val viewController = this.viewController
    Logger4.log("FindAddressInlineHelper", "searchEnters")
    viewController.showLoading()
    // The 500 ms wait debounces input. A scope cancelled during the wait returns before any search
    // starts.
    DelayUtils.delay(500L)
    if (!Coroutines.isActive(coroutineScope)) {
        return
    }
    val interactor = this.internalInteractor
    val houseId = entrance.houseId
    val suggestionResult = CoroutineBuilders.withContext(
        interactor.dispatchers.io,
        EntranceSearchBlock(interactor, this.cityId, cityName, streetName, entrance.point, houseId ?: "0", null)
    ) as SuggestionResult
    // This is checked again after the IO call, so results from a cancelled search are never shown.
    if (!Coroutines.isActive(coroutineScope)) {
        return
    }
    val isSuccessful = suggestionResult.isSuccessful()
    val list: List<EntranceSuggestion> = suggestionResult.items
    if (isSuccessful) {
        Logger4.log("FindAddressInlineHelper", "searchEnters city=" + this.cityId + " size=" + list.size)
        Logger4.log("AddressPopupView", "hide_loading_progress")
        viewController.loadingView?.visibility = View.GONE
        viewController.messageBox?.hide()
        viewController.errorView?.visibility = View.GONE
        val label = this.getLabel(FieldKind.STREET)
        if (list.isNotEmpty()) {
            val streetResultList = ArrayList<StreetResult>(list.size)
            for (element in list) {
                // Each suggestion becomes a copy of the entrance carrying that suggestion's name.
                val address = entrance.withEntrance(element.info.name)
                streetResultList.add(StreetResult(address, 0))
            }
            viewController.showResults(streetResultList, label)
            viewController.showPopup()
        } else {
            // An empty result hides the popup instead of showing an empty list.
            viewController.hidePopup()
        }
    }
}
