package unnamed

import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class FindAddressInlineHelper(
    private val streetEditText: TextInputEditText,
    private val entranceEditText: TextInputEditText,
    internal val viewController: AddressPopupController,
    cityId: Int,
    internal val fulltextInteractor: AddressSearchController,
    private val internalInteractor: AddressSearchInteractor,
    internal val gpsProvider: GpsLocationProvider,
    private val addressChosenCallback: AddressSelectionCallback
): FindAddressCallback {
    /**
     * SupervisorJob keeps one failed search from cancelling the other job, and the empty handler
     * swallows any exception that escapes a launched coroutine.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main + CoroutineExceptionHandler { _, _ -> })

    var lastText = ""
    private var currentCityId: Int = cityId
    var dbZone: String = ""

    private var selectedAddress: Address4? = null

    private var streetSearchJob: Job? = null
    private var buildingSearchJob: Job? = null

    // Set while the fields are filled programmatically
    var refreshing = false

    init {
        streetEditText.addTextChangedListener(AddressFieldWatcher(this, 0))
        entranceEditText.addTextChangedListener(AddressFieldWatcher(this, 1))
        // The popup controller keeps a back reference so its events reach this helper.
        viewController.helper = this

        streetEditText.imeOptions = EditorInfo.IME_ACTION_DONE
        entranceEditText.imeOptions = EditorInfo.IME_ACTION_DONE
        val listener = FirstEditorActionListener(this, 3)

        streetEditText.setOnEditorActionListener(listener)
        entranceEditText.setOnEditorActionListener(listener)

        streetEditText.onFocusChangeListener = FirstFocusChangeListener(this, 0)
        entranceEditText.onFocusChangeListener = FirstFocusChangeListener(this, 1)
    }

    fun requestSearch() {
        val streetText = streetEditText.text?.toString()
        // Queries shorter than three characters never reach the search and only close the popup.
        if (streetText != null && streetText.length >= 3) {
            val details = selectedAddress
            if (details != null) {
                // A changed street invalidates the previous pick, so its addresses are cleared and
                // the fields redrawn before searching.
                selectedAddress = details.clearAddresses()
                refreshViews()
            }
            startFulltextSearch(streetText)
        } else {
            viewController.hidePopup()
        }
    }

    private fun startFulltextSearch(query: String) {
        // Only the latest query may fill the popup, so the previous street search is cancelled
        // first.
        streetSearchJob?.cancel()
        streetSearchJob = scope.launch {
            searchAddress(query)
        }
    }

    private suspend fun searchAddress(query: String) {
        this.viewController.onLoadingStarted()
        try {
            val items = fulltextInteractor.searchFromEditText(query, currentCityId, dbZone)

            // The field is read again after the suspending call because the user may have typed
            // meanwhile; an item is flagged when its trimmed text already appears in what was
            // typed.
            val typed = streetEditText.text.toString()
            val popupItems = items.map { PopupAddressItem(it, typed.contains(it.text.trim())) }
            viewController.showItems(popupItems)
        } catch (e: Exception) {
            // Any failure becomes a single flagged info row that echoes the typed text.
            val typed = streetEditText.text.toString()
            viewController.showItems(
                listOf(
                    PopupAddressItem(
                        AddressItem.textInputInfoItem("Ошибка: $typed"),
                        true
                    )
                )
            )
        } finally {
            // Runs on success, failure and cancellation, so the loading indicator always stops.
            viewController.onLoadingFinished()
        }
    }

    private suspend fun findAddressCoroutine(
        id: String,
        type: String,
        details: Address4
    ) {
        this.viewController.onLoadingStarted()
        try {
            val items = fulltextInteractor.searchBuilding(id, type)

            viewController.apply {
                showItems(
                    items.map {
                        PopupAddressItem(it.getAddressItem(), false)
                    }
                )

                // When the selection carries a house, the matching building from the results is
                // applied automatically.
                val house = findHouseStartingWith(details.details?.house ?: "")
                if (house != null) {
                    applyItem(house)
                    refreshViews()
                }
            }
        } catch (_: Exception) {
        } finally {
            viewController.onLoadingFinished()
        }
    }

    override fun onSuggestionClick(position: Int) {
        // A negative position or a missing item just closes the popup and keeps the current
        // selection.
        if (position >= 0) {
            val item = viewController.getItem(position)
            if (item != null) {
                AppLogger.log("FindAddressInlineHelper", "item_click ADDRESS, load buildings")

                selectedAddress = item.address.copy()
                viewController.hidePopup()

                refreshViews()

            } else {
                viewController.hidePopup()
            }
        } else {
            viewController.hidePopup()
        }
    }

    override fun getStreetField(): AppCompatEditText {
        return streetEditText
    }

    override fun onDbZoneChanged(
        data: GeoPoint2,
        zone: String
    ) {
        AppLogger.log("FindAddressInlineHelper", "set_db_zone $zone")
        // The search is repeated with the text already in the street field.
        requestSearch()
    }

    override fun onCityChanged(id: Int) {
        AppLogger.log("FindAddressInlineHelper", "set_city $id")
        // The city is stored before searching so the new query uses it.
        currentCityId = id
        requestSearch()
    }

    override fun setAddress(content: Address4) {
        selectedAddress = content.copy()
        refreshViews()

        // Focus goes to the entrance field only when an entrance is already set; the caret is
        // moved to the end of the focused field.
        if (selectedAddress?.details?.enter.isNullOrEmpty()) {
            ViewUtils.showKeyboard(streetEditText)
            val len = streetEditText.text?.length
            streetEditText.setSelection(len ?: 0)
        } else {
            ViewUtils.showKeyboard(entranceEditText)
            val len = entranceEditText.text?.length
            entranceEditText.setSelection(len ?: 0)
        }
    }

    override fun getSelectedAddress(): Address4? {
        return selectedAddress
    }

    override fun searchFromStreetField() {
        val streetText = streetEditText.text?.toString()
        if (!streetText.isNullOrEmpty()) {
            startFulltextSearch(streetText)
        }
    }

    /**
     * With no selection and exactly one suggestion, that suggestion is adopted; a typed entrance
     * is then copied in when the type takes entrances, a house is set and no entrance is stored
     * yet.
     */
    override fun resolveSelectedAddress(): Address4? {
        val current = selectedAddress
        val vc = viewController
        var pickedSingle = false

        if (current == null) {
            val size = vc.getAdapter()?.items?.size ?: 0
            if (size == 1) {
                val address = vc.getItem(0)
                if (address != null) {
                    selectedAddress = address.address.copy()
                    streetEditText.setSelection(streetEditText.text?.length ?: 0)
                    pickedSingle = true
                }
            }
        }

        val itemType = selectedAddress?.itemType
        if (itemType != null && itemType.hasEntrance()) {
            val house = selectedAddress?.details?.house
            if (!house.isNullOrEmpty()) {
                val entrance = selectedAddress?.details?.enter
                if (entrance.isNullOrEmpty()) {
                    val typedEntrance = getFieldText(FieldKind.ENTRANCE)
                    if (!typedEntrance.isNullOrEmpty()) {
                        selectedAddress =
                            selectedAddress?.setEntrance(typedEntrance)
                        entranceEditText.setSelection(entranceEditText.text?.length ?: 0)
                    }
                }
            }
        }

        // The fields are redrawn only after adopting a single suggestion, so a merely copied
        // entrance leaves the typed text alone.
        if (pickedSingle) {
            refreshViews()
            vc.hidePopup()
        }

        return selectedAddress
    }

    fun getFieldText(kind: FieldKind): String? {
        return when (kind) {
            FieldKind.STREET -> streetEditText.text?.toString()
            FieldKind.ENTRANCE -> entranceEditText.text?.toString()
        }
    }

    override fun clear() {
        selectedAddress = null
        streetEditText.setText("")

        entranceEditText.setText("")

        viewController.hidePopup()

        ViewUtils.showKeyboard(streetEditText)
    }

    fun onFieldChanged(kind: FieldKind) {
        var currentAddress: Address4?

        val text = entranceEditText.text
        AppLogger.log("FindAddressInlineHelper", "on_field_changed $kind")

        when (kind) {
            FieldKind.STREET -> {
                val value = streetEditText.text?.toString()
                if (value != null && value.length >= 3) {
                    AppLogger.log("FindAddressInlineHelper", "clear_field ${FieldKind.ENTRANCE}")
                    currentAddress = selectedAddress
                    // The entrance is cleared before its field is emptied, and the selection is
                    // then dropped because new street text replaces it.
                    selectedAddress = currentAddress?.clearEntrance()
                    if (text != null && text.isNotEmpty()) {
                        entranceEditText.setText("")
                    }
                    currentAddress = null
                    selectedAddress = currentAddress

                    startFulltextSearch(value)
                } else {
                    viewController.hidePopup()
                }
            }

            FieldKind.ENTRANCE -> {
                val poiAddress = selectedAddress
                // For a POI with an id and id type, editing the entrance starts a building lookup
                // instead of storing the entrance text.
                if (poiAddress != null && poiAddress.itemType == AddressType.POI) {
                    val itemId = poiAddress.itemId
                    if (itemId != null) {
                        val idType = poiAddress.idType
                        if (idType != null) {
                            buildingSearchJob?.cancel()
                            buildingSearchJob = scope.launch {
                                findAddressCoroutine(itemId, idType, poiAddress)
                            }
                            return
                        }
                    }
                }

                val value2 = entranceEditText.text?.toString()

                // Non-empty text sets the entrance, empty text clears it.
                currentAddress = if (value2 != null && value2.isNotEmpty()) {
                    selectedAddress?.setEntrance(value2)
                } else {
                    selectedAddress?.clearEntrance()
                }

                selectedAddress = currentAddress
            }
        }
    }

    fun onFocusChanged() {
        val hasFocus = streetEditText.hasFocus()
        val hasFocus1 = entranceEditText.hasFocus()

        AppLogger.log("FindAddressInlineHelper", "focus changed s=$hasFocus e=$hasFocus1")

        // The popup closes once neither field has focus.
        if (!hasFocus && !hasFocus1) {
            val popup = viewController.popup
            val isShowing = popup.isShowing
            if (isShowing) {
                viewController.hidePopup()
            }
        }
        // The 150 ms delay lets focus settle; the focus flags used inside were captured before it.
        ViewUtils.runDelayed(150L, Runnable {
            val focused = streetEditText.getFocusedView()

            if (focused != null) {
                if (!hasFocus && !hasFocus1) {
                    FindAddressFocusTracker.updateFocusedView(focused)

                } else {
                    FindAddressFocusTracker.onOpenDialog()
                }
            }
        })
    }

    fun confirmSelection(selectByClick: Boolean) {
        val current = selectedAddress
        // Without a usable selection, a keyboard confirm picks the first suggestion and retries
        // once as a click, and the true flag stops further recursion.
        if (current == null || (current.itemType!!.hasEntrance()
                    && (current.details!!.house!!.isEmpty()))
        ) {
            if (!selectByClick) {
                onSuggestionClick(0)
                confirmSelection(true)
            }
        } else {
            val controller = viewController
            val popup = controller.popup
            val isShowing = popup.isShowing
            // While the popup is open, a confirm only closes it; the next confirm delivers the
            // address.
            if (isShowing) {
                controller.hidePopup()
            } else {
                val selected = resolveSelectedAddress()
                if (selected != null) {
                    addressChosenCallback.invoke(selected)
                }
            }
        }
    }

    private fun refreshViews() {
        AppLogger.log("FindAddressInlineHelper", "refresh_view")
        // Kept true while setText runs so the field watchers can tell these changes from typing.
        refreshing = true

        val fullText = selectedAddress?.formatAddress2(true) ?: ""
        val details = selectedAddress?.details?.enter ?: ""

        streetEditText.setText(fullText)

        if (streetEditText.isFocused && fullText.isNotEmpty()) {
            streetEditText.setSelection(fullText.length)
        }

        entranceEditText.setText(details)

        refreshing = false
    }
}
