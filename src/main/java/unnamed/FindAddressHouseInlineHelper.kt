/*
 * Drives a three-field address entry (street, then house, then entrance) with a suggestion popup
 * anchored to the street field. Street typing is debounced through a main-thread Handler. Picking
 * a suggestion stores a copy of its address in selectedAddress, rewrites the fields from it and
 * starts the next step's search. Each step runs in its own coroutine job, starting a step cancels
 * its own job and those of later steps, and currentStep records which step last started.
 * resolveAddress and handleBack complete a partial selection from the popup before it is passed to
 * onAddressSelected.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Registers itself as the popup's hostAnchor, so popup clicks and dismissals come back through
 * onItemClick and onDismiss. cityId and dbZone are read at search time, so changing them only
 * affects searches started afterwards.
 */
class FindAddressHouseInlineHelper(
    val streetInput: TextInputEditText,
    val houseInput: TextInputEditText,
    val entranceInput: TextInputEditText,
    val popupController: AddressPopupView,
    var cityId: Int,
    var dbZone: String?,
    val addressSearchInteractor: AddressSearchInteractor,
    val gpsProvider: GpsLocationProvider,
    val onAddressSelected: (AddressEntity) -> Unit
) : AddressSearchHelper {

    /**
     * Runs on the main thread so job bodies may touch views directly. SupervisorJob keeps one
     * failed search from cancelling the others, and the empty handler drops any uncaught exception
     * silently.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main + CoroutineExceptionHandler { _, _ -> })

    /**
     * Current pick. Every write in this class stores a copy or a derived value, never the popup
     * item's own address object.
     */
    internal var selectedAddress: AddressEntity? = null
    /**
     * Set synchronously before each job launches. A finished street search checks it, so a street
     * result arriving after a house or entrance search has started is discarded.
     */
    var currentStep: SearchStep? = null
    var streetJob: Job? = null
    var houseJob: Job? = null
    var entranceJob: Job? = null
    /**
     * Raised only around programmatic setText calls, and lowered right after them.
     */
    var refreshing = false

    var lastStreetQuery = ""
    var lastHouseQuery = ""
    var lastEntranceQuery = ""

    /**
     * Street searches are queued here as message 0 carrying the query. Reusing one what-code lets
     * a new query remove the pending one.
     */
    val searchHandler = Handler(Looper.getMainLooper(), UiMessageHandler(this, 5))

    init {
        // The three fields share one action listener and one focus listener, but each field gets
        // its own text watcher with a distinct index.
        val doneListener = EditorActionListener(this, 2)
        streetInput.addTextChangedListener(AddressTextWatcher(this, 0))
        houseInput.addTextChangedListener(AddressTextWatcher(this, 1))
        entranceInput.addTextChangedListener(AddressTextWatcher(this, 2))
        popupController.hostAnchor = this
        streetInput.imeOptions = EditorInfo.IME_ACTION_DONE
        houseInput.imeOptions = EditorInfo.IME_ACTION_DONE
        entranceInput.imeOptions = EditorInfo.IME_ACTION_DONE
        streetInput.setOnEditorActionListener(doneListener)
        houseInput.setOnEditorActionListener(doneListener)
        entranceInput.setOnEditorActionListener(doneListener)
        val focusListener = View.OnFocusChangeListener { _, _ -> onFocusChanged() }
        streetInput.setOnFocusChangeListener(focusListener)
        houseInput.setOnFocusChangeListener(focusListener)
        entranceInput.setOnFocusChangeListener(focusListener)
    }

    fun scheduleStreetSearch() {
        val query = streetInput.text?.toString()
        // Fewer than 3 characters, or a null text, only hides the popup and leaves the current
        // selection untouched.
        if (query?.length ?: 0 < 3) {
            popupController.hidePopup()
        } else {
            // Typing a new street invalidates the earlier pick. The query was already read above,
            // before the house and entrance fields are cleared.
            if (selectedAddress != null) {
                selectedAddress = null
                refreshing = true
                houseInput.setText("")
                entranceInput.setText("")
                refreshing = false
            }
            // Street search is debounced by 500 ms
            val delayMessage = searchHandler.obtainMessage(0, query)
            // Dropping the pending message first means only the last query typed within 500 ms
            // reaches the handler.
            searchHandler.removeMessages(delayMessage.what)
            searchHandler.sendMessageDelayed(delayMessage, 500)
        }
    }

    // ---- Search ----

    fun clearStep(step: SearchStep) {
        when (step) {
            SearchStep.STREET -> { clear() }
            SearchStep.HOUSE -> {
                // Clearing the house also clears the entrance on the address, since an entrance
                // belongs to a building. Only the house text is reset here.
                selectedAddress = selectedAddress?.clearAddresses()
                selectedAddress = selectedAddress?.clearEntrance()
                houseInput.setText("")
            }
            SearchStep.ENTRANCE -> {
                selectedAddress = selectedAddress?.clearEntrance()
                entranceInput.setText("")
            }
        }
    }

    fun getTextForStep(step: SearchStep): String? {
        return when (step) {
            SearchStep.STREET -> streetInput.text?.toString()
            SearchStep.HOUSE -> houseInput.text?.toString()
            SearchStep.ENTRANCE -> entranceInput.text?.toString()
        }
    }

    fun performStepAction(step: SearchStep) {
        when (step) {
            SearchStep.STREET -> {
                val text = streetInput.text?.toString()
                // Below 3 characters nothing is cleared and only the popup closes.
                if (text == null || text.length < 3) {
                    popupController.hidePopup()
                    return
                }
                // With a null selection this still empties the house field; the selection is then
                // dropped so the new street search starts from nothing.
                clearStep(SearchStep.HOUSE)
                selectedAddress = null
                val query = streetInput.text?.toString()
                if (query?.length ?: 0 >= 3) {
                    val delayMessage = searchHandler.obtainMessage(0, query)
                    searchHandler.removeMessages(delayMessage.what)
                    searchHandler.sendMessageDelayed(delayMessage, 500)
                }
            }
            SearchStep.HOUSE -> {
                val address = selectedAddress ?: return

                // A non-search address without an itemId is left alone. A search address without
                // an itemId clears its house data but loads nothing, because loadBuildings needs a
                // non-empty itemId.
                if (address.itemType?.isSearch() == true || address.itemId?.isNotEmpty() == true) {

                    selectedAddress = selectedAddress?.clearAddresses()
                    clearStep(SearchStep.ENTRANCE)
                    val houseQuery = houseInput.text?.toString() ?: ""
                    loadBuildings(houseQuery)
                }
            }
            SearchStep.ENTRANCE -> {
                selectedAddress?.let { address ->
                    if (address.itemType?.isSearch() == true ||
                        address.itemType == AddressType.API
                    ) {
                        selectedAddress = selectedAddress?.clearEntrance()
                        val entranceQuery = entranceInput.text?.toString() ?: ""
                        loadEntrances(entranceQuery)
                    }
                }
            }
        }
    }

    override fun onItemClick(position: Int) {
        if (position < 0) {
            popupController.hidePopup()
            return
        }

        // A null item means the position had no suggestion, for example an index past the list
        // end.
        val item = popupController.getItem(position)
        if (item == null) {
            popupController.hidePopup()
            return
        }

        when (item) {
            is StreetResult -> {
                AppLogger.d(TAG, "item_click ADDRESS, load buildings")
                selectedAddress = item.address.copy()
                // Only search-type streets continue to a building search. Any other street pick is
                // taken as it stands and the popup closes.
                if (item.address.itemType?.isSearch() == true) {
                    loadBuildings("")
                    ViewUtils.showKeyboard(houseInput)
                } else {
                    popupController.hidePopup()
                }
            }
            is AddressedBuilding -> {
                AppLogger.d(TAG, "item_click BUILDING, load entrances")
                selectedAddress = item.address.copy()
                loadEntrances("")
                ViewUtils.showKeyboard(entranceInput)
            }
            is EntranceResult -> {
                AppLogger.d(TAG, "item_click ENTRANCE")
                selectedAddress = item.address.copy()
                popupController.hidePopup()
            }
        }
        // Runs for every item kind, so the fields always mirror the new selection; the caret move
        // below must come after it because setText resets the selection.
        refreshView()
        if (item is EntranceResult && entranceInput.hasFocus()) {
            entranceInput.setSelection(entranceInput.text?.length ?: 0)
        }
    }


    fun startStreetSearch(query: String) {
        currentStep = SearchStep.STREET
        // A new street search voids every later step, so all three jobs are cancelled.
        streetJob?.cancel()
        houseJob?.cancel()
        entranceJob?.cancel()
        streetJob = scope.launch {
            updateLoadingState(true)
            // A null point throws here; the scope's handler swallows it and the popup keeps its
            // loading state.
            val point = gpsProvider.resolveLatLng(cityId, true)!!
            val result = withContext(addressSearchInteractor.dispatchers.io) {
                addressSearchInteractor.searchStreets(query, cityId, point, dbZone)
            }
            // A search cancelled meanwhile, or one the user has moved past, leaves the popup alone.
            if (!isActive || currentStep != SearchStep.STREET) return@launch
            if (result.isOk()) {
                updateLoadingState(false)
                // Null entries from the interactor are dropped before wrapping each address as a
                // StreetResult.
                val streets = ArrayList<AddressItem>(result.addresses.filterNotNull().map { StreetResult(it) })
                if (streets.isNotEmpty()) {
                    popupController.showResults(streets, query)
                    popupController.requestShow()
                } else {
                    popupController.requestShow()
                    popupController.showSearchQuery(query)
                }
            } else {
                // The loading state is not cleared on this path; showConnectionError alone decides
                // what the popup shows.
                popupController.showConnectionError()
            }
        }
    }

    fun startHouseSearch(itemId: String, user: String, query: String) {
        currentStep = SearchStep.HOUSE
        // The street job is left running, but its result is ignored once currentStep is HOUSE.
        houseJob?.cancel()
        entranceJob?.cancel()
        houseJob = scope.launch {
            // The launched coroutine hands itself to BatchUpdateContinuation together with the ids
            // and query.
            BatchUpdateContinuation(this@FindAddressHouseInlineHelper, itemId, user, query)(this)
        }
    }

    fun startEntranceSearch(
        itemId: String, user: String,
        buildingId: String, buildingUser: String, query: String
    ) {
        currentStep = SearchStep.ENTRANCE
        entranceJob?.cancel()
        entranceJob = scope.launch {
            // The launched coroutine hands itself to RouteSearchCoroutine.
            RouteSearchCoroutine(this@FindAddressHouseInlineHelper, query, itemId, user, buildingId, buildingUser).run(this)
        }
    }

    fun loadBuildings(houseQuery: String) {
        selectedAddress?.let { address ->
            val itemId = address.itemId
            if (itemId?.isNotEmpty() == true) {
                AppLogger.d(TAG, "load_buildings")
                // A missing user becomes an empty string here, whereas onDismiss passes "0" for
                // the same case.
                startHouseSearch(itemId, address.user ?: "", houseQuery.trim())
            }
        }
    }

    fun loadEntrances(entranceQuery: String) {
        selectedAddress?.let { address ->
            val itemId = address.itemId
            val user = address.user ?: ""
            val buildingId = address.buildingId
            val buildingUser = address.buildingUser ?: ""
            // Both ids must be non-empty. For example, a building pick without a buildingId logs
            // nothing and starts no search.
            if (itemId?.isNotEmpty() == true && buildingId?.isNotEmpty() == true) {
                AppLogger.d(TAG, "load_entrances")
                startEntranceSearch(itemId, user, buildingId, buildingUser, entranceQuery.trim())
            }
        }
    }

    override fun clear() {
        selectedAddress = null
        streetInput.setText("")
        houseInput.setText("")
        entranceInput.setText("")
        popupController.hidePopup()
        // Focus returns to the street field so the user can start over.
        ViewUtils.showKeyboard(streetInput)
    }

    override fun setAddress(address: AddressEntity?) {
        selectedAddress = address
        refreshView()
        val detail = selectedAddress?.details
        val itemType = selectedAddress?.itemType
        // A null itemType counts as a search address here, unlike the isSearch() == true checks
        // elsewhere in this class.
        if ((itemType == null || itemType.isSearch()) &&
            selectedAddress?.itemId?.isNotEmpty() == true
        ) {
            // The deepest filled level wins. An address with both house and entrance puts the
            // caret at the end of the entrance field; with only a house, the house field.
            if (detail != null && (detail.enter?.length ?: 0) > 0) {
                ViewUtils.showKeyboard(entranceInput)
                entranceInput.setSelection(entranceInput.text?.length ?: 0)
                return
            } else if (detail != null && (detail.house?.length ?: 0) > 0) {
                ViewUtils.showKeyboard(houseInput)
                houseInput.setSelection(houseInput.text?.length ?: 0)
                return
            }
        }

        ViewUtils.showKeyboard(streetInput)
        streetInput.setSelection(streetInput.text?.length ?: 0)
    }

    override fun setCity(cityId: Int) {
        this.cityId = cityId
        AppLogger.d(TAG, "set_city $cityId")
        // Rerunning the street search may drop the current selection, because scheduleStreetSearch
        // clears it when the street text has 3 or more characters.
        scheduleStreetSearch()
    }

    override fun setDBZone(geoPoint: GeoPoint2?, dbZone: String?) {
        this.dbZone = dbZone
        AppLogger.d(TAG, "set_db_zone $dbZone")
        scheduleStreetSearch()
    }

    override fun getSelectedAddress(): AddressEntity? {
        return selectedAddress
    }

    override fun getAnchorView(): View? {
        return streetInput
    }

    // Completes the selection from the popup suggestions before the address is submitted
    override fun resolveAddress(): AddressEntity? {
        val address = selectedAddress
        var changed = false
        if (address == null) {
            // The sole suggestion is taken only when nothing is picked yet and the adapter holds
            // exactly one item.
            if ((popupController.adapter?.items?.size ?: 0) == 1) {
                val item = popupController.getItem(0)
                if (item != null) {
                    selectedAddress = item.address.copy()
                    streetInput.setSelection(streetInput.text?.length ?: 0)
                    changed = true
                }
            }
        } else if (address.itemType?.isSearch() == true &&
            selectedAddress?.details?.house.isNullOrEmpty()
        ) {
            val item = popupController.getItem(0)
            if (item is AddressedBuilding) {
                selectedAddress = selectedAddress?.updateAddresses(item.building)
                houseInput.setSelection(houseInput.text?.length ?: 0)
                changed = true
            }
        }

        // This check reads the possibly updated selection. A house that is set with the entrance
        // still empty takes whatever is typed in the entrance field as free text.
        val current = selectedAddress
        if (current != null && current.itemType?.isSearch() == true &&
            (current.details?.house?.length ?: 0) > 0 &&
            current.details?.enter.isNullOrEmpty()
        ) {
            val entrance = getTextForStep(SearchStep.ENTRANCE)
            if (!entrance.isNullOrEmpty()) {
                selectedAddress = selectedAddress?.setEntrance(entrance)
                entranceInput.setSelection(entranceInput.text?.length ?: 0)
            }
        }

        // Only the first two branches set changed; filling the entrance alone neither refreshes
        // the fields nor hides the popup.
        if (changed) {
            refreshView()
            popupController.hidePopup()
        }
        return selectedAddress
    }

    fun getFullAddress(): String {
        // Null texts are skipped, but empty ones still add separators. Street "Main", house "" and
        // entrance "3" give "Main  3" with two spaces; only the outer ends are trimmed.
        return listOf(
            getTextForStep(SearchStep.STREET),
            getTextForStep(SearchStep.HOUSE),
            getTextForStep(SearchStep.ENTRANCE),
        ).filterNotNull().joinToString(" ").trim()
    }

    override fun onDismiss() {
        // Restarts the search for the step that last ran, using the field's current text.
        when (currentStep) {
            SearchStep.STREET -> {
                streetInput.text?.toString()?.let {
                    // There is no 3-character minimum on this path, so a single character restarts
                    // the street search.
                    if (it.isNotEmpty()) {
                        startStreetSearch(it)
                    }
                }
            }

            SearchStep.HOUSE -> {
                val address = selectedAddress ?: return
                val itemId = address.itemId ?: return
                val houseQuery = houseInput.text?.toString() ?: ""
                // A missing user becomes "0" here, unlike the empty string used by loadBuildings
                // and loadEntrances.
                startHouseSearch(itemId, address.user ?: "0", houseQuery)
            }

            SearchStep.ENTRANCE -> {
                val entranceQuery = entranceInput.text?.toString() ?: ""
                val address = selectedAddress ?: return
                val itemId = address.itemId ?: return
                val buildingId = address.buildingId ?: return
                startEntranceSearch(
                    itemId, address.user ?: "0",
                    buildingId, address.buildingUser ?: "0", entranceQuery
                )
            }

            null -> Unit
        }
    }


    fun handleBack(isFinal: Boolean) {
        val address = selectedAddress
        // An address counts as complete when it is not search-type, or when it is search-type and
        // has a house number.
        if (address != null &&
            (address.itemType?.isSearch() != true || (address.details?.house?.length ?: 0) > 0)
        ) {
            // While the popup is open, back only closes it; the next back delivers the address.
            if (popupController.popup.isShowing) {
                popupController.hidePopup()
            } else {
                // Nothing is delivered if resolveAddress returns null.
                resolveAddress()?.let { addressEntity ->
                    onAddressSelected.invoke(addressEntity)
                }
            }
        } else if (!isFinal) {
            // Take the first suggestion and try once more
            onItemClick(0)
            // The recursive call passes isFinal = true, so it either delivers or stops and cannot
            // loop. A building pick only starts an async entrance load, so the address checked
            // here is the one set synchronously by onItemClick.
            handleBack(true)
        }
    }

    fun onFocusChanged() {
        val streetFocus = streetInput.hasFocus()
        val houseFocus = houseInput.hasFocus()
        val entranceFocus = entranceInput.hasFocus()
        AppLogger.d(TAG, "focus changed s=$streetFocus h=$houseFocus e=$entranceFocus")

        if (!streetFocus && !houseFocus && !entranceFocus) {
            if (popupController.popup.isShowing) {
                popupController.hidePopup()
            }
        }
        // The focus flags are captured now, but the focused view is looked up 150 ms later, after
        // focus has settled on its new view.
        ViewUtils.runDelayed(150L, Runnable {
            val focused = streetInput.rootView.findFocus()
            if (focused != null) {
                if (!streetFocus && !houseFocus && !entranceFocus) {
                    AndroidUtils.hideKeyboard(focused)
                } else if (focused is EditText) {
                    ViewUtils.showKeyboard(focused)
                }
            }
        })
    }

    fun updateLoadingState(show: Boolean) {
        val controller = popupController
        // Showing loading returns early; hiding clears the progress view, the message box and
        // the hint.
        if (show) {
            controller.showLoading()
            return
        }
        // Logged under the popup's tag rather than this class's TAG.
        AppLogger.d("AddressPopupView", "hide_loading_progress")
        controller.loadingView?.visibility = View.GONE
        controller.messageBox?.hide()
        controller.emptyView?.visibility = View.GONE
    }

    // ---- View refresh ----

    fun refreshView() {
        AppLogger.d(TAG, "refresh_view")
        refreshing = true
        // The whole rewrite sits between the refreshing toggles, including the branch that empties
        // all three fields.
        selectedAddress?.let { address ->
            if (address.itemType?.isSearch() == true) {
                fillFields(this, address)
            } else {
                // A non-search address with a name shows only that name in the street field,
                // unless it is a favorite; a favorite is split across the fields like a search
                // address.
                if ((address.details?.name?.length
                        ?: 0) > 0 && address.spec != AddressSpec.FAVORITE
                ) {
                    streetInput.setText(
                        address.details?.name
                    )
                    houseInput.setText(
                        ""
                    )
                    entranceInput.setText(
                        ""
                    )
                } else {
                    fillFields(this, address)
                }
            }
        }
            ?: run {
                streetInput.setText("")
                houseInput.setText("")
                entranceInput.setText("")
            }
        refreshing = false
    }

    companion object {

        private const val TAG = "FindAddressInlineHelper"

        @JvmStatic
        fun fillFields(helper: FindAddressHouseInlineHelper, address: AddressEntity) {
            val detail = address.details
            var streetName: String? = null
            // A non-empty highway takes precedence over the name. For example, highway "" with
            // name "Oak" shows "Oak" in the street field.
            if (detail?.highway?.isNotEmpty() == true) {
                streetName = detail.highway
            }
            if (streetName == null) {
                streetName = detail?.name
            }
            val houseNumber = detail?.house
            val entrance = detail?.enter
            helper.streetInput.setText(streetName)
            helper.houseInput.setText(houseNumber)
            helper.entranceInput.setText(entrance)
        }

    }
}
