/*
 * Drives an inline address search over a street field and an entrance field, with results shown in
 * a popup through AddressPopupView. Text changes, editor actions and focus changes on the fields
 * call back into this helper. Street text of three or more characters starts a search in a
 * coroutine on the main thread. Picking a popup item stores the chosen address in selectedAddress,
 * and refreshViews writes that selection back into both fields. resolveAddress and
 * confirmSelection finish the selection and pass it to addressChosenCallback. Each new street or
 * building search cancels the previous job of its kind.
 */
package unnamed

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
import kotlinx.coroutines.launch

class FindAddressInlineHelper(
    private val streetEditText: TextInputEditText,
    private val entranceEditText: TextInputEditText,
    internal val viewController: AddressPopupView,
    cityId: Int,
    internal val fulltextInteractor: AddressSearchController,
    internal val internalInteractor: AddressSearchInteractor,
    internal val gpsProvider: GpsLocationProvider,
    private val addressChosenCallback: (AddressEntity) -> Unit
): AddressSearchHelper {
    /**
     * SupervisorJob keeps one failed search from cancelling the scope's other jobs, and the empty
     * handler drops any uncaught exception from a launched search without reporting it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main + CoroutineExceptionHandler { _, _ -> })

    var lastText = ""
    internal var cityId: Int = cityId
    var dbZone: String = ""

    private var selectedAddress: AddressEntity? = null

    private var streetSearchJob: Job? = null
    private var buildingSearchJob: Job? = null

    // Set while the fields are filled programmatically
    var refreshing = false

    /** Set by the debug switch: street searches use the internal search (search_objects). */
    var debugInternalSearch = false

    init {
        streetEditText.addTextChangedListener(AddressFieldWatcher(this, 0))
        entranceEditText.addTextChangedListener(AddressFieldWatcher(this, 1))
        // Registers this helper with the popup controller, which then has a way to call back into
        // it.
        viewController.hostAnchor = this

        streetEditText.imeOptions = EditorInfo.IME_ACTION_DONE
        entranceEditText.imeOptions = EditorInfo.IME_ACTION_DONE
        val listener = EditorActionListener(this, 3)

        streetEditText.setOnEditorActionListener(listener)
        entranceEditText.setOnEditorActionListener(listener)

        // Both fields share one listener, because onFocusChanged reads the focus of both fields
        // itself.
        val focusListener = View.OnFocusChangeListener { _, _ -> onFocusChanged() }
        streetEditText.onFocusChangeListener = focusListener
        entranceEditText.onFocusChangeListener = focusListener
    }

    /**
     * Searches only from three characters up: "Ma" hides the popup and "Mai" searches. Any current
     * selection first has its address parts cleared and the fields rewritten, but the query is the
     * street text read before that rewrite.
     */
    fun requestSearch() {
        val streetText = streetEditText.text?.toString()
        if (streetText != null && streetText.length >= 3) {
            val details = selectedAddress
            if (details != null) {
                selectedAddress = details.clearAddresses()
                refreshViews()
            }
            startFulltextSearch(streetText)
        } else {
            viewController.hidePopup()
        }
    }

    /**
     * Cancelling first leaves at most one street search from this helper active at a time.
     */
    private fun startFulltextSearch(query: String) {
        streetSearchJob?.cancel()
        streetSearchJob = scope.launch {
            with(AddressSearchRunner(this@FindAddressInlineHelper, query)) { search() }
        }
    }

    /**
     * A negative position or an empty slot only closes the popup. A valid item becomes the
     * selection and is written into the fields.
     */
    override fun onItemClick(position: Int) {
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

    override fun getAnchorView(): View? {
        return streetEditText
    }

    /**
     * Logs the zone, then reruns the search with the current street text.
     */
    override fun setDBZone(
        geoPoint: GeoPoint2?,
        zone: String?
    ) {
        AppLogger.log("FindAddressInlineHelper", "set_db_zone $zone")
        requestSearch()
    }

    override fun setCity(cityId: Int) {
        AppLogger.log("FindAddressInlineHelper", "set_city $cityId")
        this.cityId = cityId
        requestSearch()
    }

    /**
     * The keyboard goes to the street field when the address has no entrance yet, and otherwise to
     * the entrance field. In both cases the cursor moves to the end of the text.
     */
    override fun setAddress(address: AddressEntity?) {
        selectedAddress = address?.copy()
        refreshViews()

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

    override fun toggleDebugSearch() {
        debugInternalSearch = !debugInternalSearch
        AppLogger.log("FindAddressInlineHelper", "debug_internal_search $debugInternalSearch")
    }

    override fun getSelectedAddress(): AddressEntity? {
        return selectedAddress
    }

    override fun onDismiss() {
        val streetText = streetEditText.text?.toString()
        if (!streetText.isNullOrEmpty()) {
            startFulltextSearch(streetText)
        }
    }

    /**
     * If nothing is selected and the list holds exactly one result, that result is taken. For a
     * search-type address that has a house but no entrance, typed entrance text is then added. The
     * fields are rewritten and the popup closed only in the single-result case.
     */
    override fun resolveAddress(): AddressEntity? {
        val current = selectedAddress
        val vc = viewController
        var pickedSingle = false

        if (current == null) {
            val size = vc.adapter.items.size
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
        if (itemType != null && itemType.isSearch()) {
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

    /**
     * The entrance text is read before any branch runs and is only used to decide whether the
     * field needs emptying.
     */
    fun onFieldChanged(kind: FieldKind) {
        var currentAddress: AddressEntity?

        val text = entranceEditText.text
        AppLogger.log("FindAddressInlineHelper", "on_field_changed $kind")

        when (kind) {
            FieldKind.STREET -> {
                val value = streetEditText.text?.toString()
                // A street edit of three or more characters drops the selection and empties the
                // entrance field before searching, so an old entrance never stays on a new street.
                if (value != null && value.length >= 3) {
                    AppLogger.log("FindAddressInlineHelper", "clear_field ${FieldKind.ENTRANCE}")
                    currentAddress = selectedAddress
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
                // A POI with both an item id and an id type hands off to findAddressCoroutine. The
                // return leaves selectedAddress unchanged.
                if (poiAddress != null && poiAddress.itemType == AddressType.POI) {
                    val itemId = poiAddress.itemId
                    if (itemId != null) {
                        val idType = poiAddress.idType
                        if (idType != null) {
                            buildingSearchJob?.cancel()
                            buildingSearchJob = scope.launch {
                                findAddressCoroutine(this, itemId, idType, poiAddress)
                            }
                            return
                        }
                    }
                }

                val value2 = entranceEditText.text?.toString()

                // Typing "2" stores entrance "2" on the selection, and emptying the field clears
                // the entrance.
                currentAddress = if (value2 != null && value2.isNotEmpty()) {
                    selectedAddress?.setEntrance(value2)
                } else {
                    selectedAddress?.clearEntrance()
                }

                selectedAddress = currentAddress
            }
        }
    }

    /**
     * The focus state is captured now. Focus is looked up again after 150 ms, so the keyboard
     * decision uses where focus ended up. If neither field had focus when the event fired, the
     * keyboard is hidden; otherwise it is shown for the focused EditText.
     */
    fun onFocusChanged() {
        val hasFocus = streetEditText.hasFocus()
        val hasFocus1 = entranceEditText.hasFocus()

        AppLogger.log("FindAddressInlineHelper", "focus changed s=$hasFocus e=$hasFocus1")

        if (!hasFocus && !hasFocus1) {
            val popup = viewController.popup
            val isShowing = popup.isShowing
            if (isShowing) {
                viewController.hidePopup()
            }
        }
        ViewUtils.runDelayed(150L, Runnable {
            val focused = streetEditText.rootView.findFocus()

            if (focused != null) {
                if (!hasFocus && !hasFocus1) {
                    AndroidUtils.hideKeyboard(focused)

                } else if (focused is EditText) {
                    ViewUtils.showKeyboard(focused)
                }
            }
        })
    }

    /**
     * With no selection, or a search-type address without a house, a non-click call picks item 0
     * and recurses with true. The recursion stops after one level, because with true that branch
     * does nothing. Otherwise a visible popup is only closed, and the selection is resolved and
     * delivered only when the popup is already closed.
     */
    fun confirmSelection(selectByClick: Boolean) {
        val current = selectedAddress
        if (current == null || (current.itemType.isSearch()
                    && (current.details.house.isEmpty()))
        ) {
            if (!selectByClick) {
                onItemClick(0)
                confirmSelection(true)
            }
        } else {
            val controller = viewController
            val popup = controller.popup
            val isShowing = popup.isShowing
            if (isShowing) {
                controller.hidePopup()
            } else {
                val selected = resolveAddress()
                if (selected != null) {
                    addressChosenCallback.invoke(selected)
                }
            }
        }
    }

    /**
     * The refreshing flag is up only while both setText calls run. A null selection empties both
     * fields.
     */
    private fun refreshViews() {
        AppLogger.log("FindAddressInlineHelper", "refresh_view")
        refreshing = true

        val fullText = selectedAddress?.formatAddress(true, true) ?: ""
        val details = selectedAddress?.details?.enter ?: ""

        streetEditText.setText(fullText)

        // The cursor moves to the end only when the street field has focus and the text is not
        // empty.
        if (streetEditText.isFocused && fullText.isNotEmpty()) {
            streetEditText.setSelection(fullText.length)
        }

        entranceEditText.setText(details)

        refreshing = false
    }
}
