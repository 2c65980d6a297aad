/*
 * Runs the screen where the user picks one address, for a point of an order or for a favourite,
 * and returns it to the caller through setResult. onCreate reads the intent extras and builds the
 * binding from views it checks by id. It then picks one of two search helpers from the city's
 * cached settings, fills the form from a passed-in address, and adds the fast-addresses fragment
 * in a bottom sheet. Every way of picking an address ends in returnAddressResult: the keyboard
 * Done action, the confirm button, a fast address, or a result from another screen. That method
 * merges the office, obstacles, contact and note into the address, and the dialog field holds at
 * most one shown dialog.
 */
package ru.seltetia.cydera.ui.screens.address

import unnamed.trackActivity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.OneShotPreDrawListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlin.jvm.internal.Ref
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.fragment.HelpHintFragment
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.fragment.FastAddressesFragment
import ru.seltetia.cydera.ui.view.main.ChipButton
import unnamed.ActionThunk
import unnamed.ActiveServiceTracker
import unnamed.ActivityContracts
import unnamed.ActivityFindAddressManuallyBinding
import unnamed.AddressEntity
import unnamed.AddressKind
import unnamed.AddressPopupView
import unnamed.AddressSearchController
import unnamed.AddressSearchHelper
import unnamed.AddressSearchInteractor
import unnamed.AppConfig
import unnamed.AppFlavor
import unnamed.AppNotificationView
import unnamed.DefaultPreferences
import unnamed.BaseActivity
import unnamed.BottomSheetCallback
import unnamed.Brand
import unnamed.CallbackDispatcher
import unnamed.CityRegion
import unnamed.CitySettingsHolder
import unnamed.ComponentHolder
import unnamed.AppAlertDialog
import unnamed.DialogBuilder
import unnamed.FastAddressesListener
import unnamed.FindAddressClickListener
import unnamed.FindAddressInlineHelper
import unnamed.FindAddressHouseInlineHelper
import unnamed.FindAddressLayoutChangeListener
import unnamed.FindAddressManuallyHandler
import unnamed.FlagInteractorHolder
import unnamed.GpsLocationProvider
import unnamed.HintData
import unnamed.InteractorHolder
import unnamed.PlaceSummary
import unnamed.PreparingOrderInteractor
import unnamed.PreparingOrderInteractorImpl
import unnamed.ViewFinder
import unnamed.ViewUtils
import unnamed.WindowInsetsHandler

/**
 * Listens for editor actions on the house and entrance fields, where Done starts the same confirm
 * flow as the action button. It also listens to the fast-addresses fragment, which hands back a
 * tapped address.
 */
class FindAddressManuallyActivity : BaseActivity(), TextView.OnEditorActionListener, FastAddressesListener {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Read from extra_pick_favorite_address_mode_bool. It changes the fallback title and the
     * address kind given to the fragment, hides the favourites tab, and hides the contact chip.
     */
    var pickFavoriteMode = false
    /**
     * -1 when the extra is absent, 0 for the pick-up point, above 0 for later points; it is sent
     * back unchanged in the result so the caller knows which point was edited.
     */
    var pointIndex = -1

    /** Set when the screen edits a point of an order being placed (extra_order_mode). */
    var orderMode = false
    lateinit var binding: ActivityFindAddressManuallyBinding

    var screenTitle = ""
    val titleResId = R.string.ord_add_address_title

    var searchMode = 4

    lateinit var fulltextAddressSearchInteractor: AddressSearchController
    lateinit var internalAddressSearchInteractor: AddressSearchInteractor
    lateinit var gpsLocationProvider: GpsLocationProvider
    lateinit var helper: AddressSearchHelper

    // Включён ли в настройках текущего города полнотекстовый поиск адреса
    var hasCityFeature = false

    /**
     * The helpers get this value at construction; later city changes are pushed to them through
     * setCity.
     */
    var cityId = ActiveServiceTracker.currentServiceId
    /**
     * Taken from EXTRA_DB_ZONE and replaced by a zone-pick result (request 2529); in the AUCTION
     * flavor its name is the city label's text.
     */
    var selectedDbZone: PlaceSummary? = null
    /**
     * These three start from the passed address (cphone, cname and note) and are written back into
     * the result by returnAddressResult.
     */
    var contactPhone: String? = null
    var contactName: String? = null
    var extraInfo: String? = null

    /**
     * Either found again by tag after the activity is recreated or created in onCreate, so it is
     * set before onActivityResult reads it.
     */
    lateinit var fastAddressesFragment: FastAddressesFragment
    /**
     * Each new dialog dismisses the previous one first, and onDestroy dismisses the last, so at
     * most one is on screen.
     */
    var dialog: AppAlertDialog? = null

    lateinit var preparingOrderInteractor: PreparingOrderInteractor

    /**
     * True only for the AUCTION flavor, which works with db zones: the zone of the passed address
     * goes to the house helper and the fragment, and the city label shows the zone name.
     */
    val isDefaultFlavor = AppConfig.flavor == AppFlavor.AUCTION

    var optionsMenu: Menu? = null
    /**
     * Controls the sheet in frameLayoutFastAddresses; onOptionsItemSelected collapses it when it
     * is expanded.
     */
    lateinit var fast_addresses_bottom_sheet_behavior: BottomSheetBehavior<FrameLayout>

    /** The last settled state of the fast addresses sheet (BottomSheetCallback kind 2 keeps it). */
    var defaultZoneType = BottomSheetBehavior.STATE_COLLAPSED

    /** The in-app notification banner, offset below the status bar by the insets handler. */
    var appNotificationHost: AppNotificationView? = null

    /** Picks the address on the map; the chosen address is returned like a local pick. */
    val addressResultLauncher = registerForActivityResult(ActivityContracts(8), CallbackDispatcher(this, 4))

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the content is laid out under the status bar; the insets
        // handler set up below then offsets views.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        super.onCreate(savedInstanceState)
        trackActivity()
        // The casts throw ClassCastException if a provider returns another type, so these lookups
        // must stay in step with the component's bindings.
        val appComponent = ComponentHolder.getAppComponent()
        fulltextAddressSearchInteractor =
            appComponent.fulltextAddressSearchInteractorProvider.get() as AddressSearchController
        internalAddressSearchInteractor =
            appComponent.internalAddressSearchInteractorProvider.get() as AddressSearchInteractor
        gpsLocationProvider = appComponent.locationResolverProvider.get() as GpsLocationProvider
        preparingOrderInteractor =
            appComponent.preparingOrderInteractorProvider.get() as PreparingOrderInteractor

        // Инфлейт разметки с проверкой наличия всех обязательных view
        val view = layoutInflater.inflate(R.layout.activity_find_address_manually, null, false)
        // The result is dropped here and at the other unused lookups; the call only makes
        // inflation fail fast when the view is missing.
        view.requireChild<FontableTextView>(R.id.find_address_manually_fontable_text_view)
        view.requireChild<FontableTextView>(R.id.find_address_manually_fontable_text_view_37)
        val dimView = view.requireChild<View>(R.id.find_address_manually_view)
        val viewImageAction = view.requireChild<ImageView>(R.id.view_image_action)
        val viewButtonAction = view.requireChild<MaterialButton>(R.id.order_options_button)
        val viewChipContact = view.requireChild<ChipButton>(R.id.view_chip_contact)
        val viewChipExtraInfo = view.requireChild<ChipButton>(R.id.view_chip_extra_info)
        val searchPanel = view.requireChild<CardView>(R.id.count_text)
        val viewEtEntrance = view.requireChild<TextInputEditText>(R.id.view_et_entrance)
        val viewEtFindQuery = view.requireChild<TextInputEditText>(R.id.view_et_find_query)
        val viewEtOffice = view.requireChild<TextInputEditText>(R.id.view_alarm_clock_divider_bottom)
        val viewEtHouse = view.requireChild<TextInputEditText>(R.id.view_alarm_clock_divider_top)
        val viewEtObstacles = view.requireChild<TextInputEditText>(R.id.view_et_obstacles)
        val viewFastAddressesContainer = view.requireChild<FrameLayout>(R.id.frameLayoutFastAddresses)
        val viewContentContainer = view.requireChild<ConstraintLayout>(R.id.view_content_container)
        val viewParentContainer = view.requireChild<CoordinatorLayout>(R.id.view_parent_container)
        val root = view as FrameLayout
        view.requireChild<TextInputLayout>(R.id.find_address_manually_image)
        val viewTvAddressListOffer = view.requireChild<FontableTextView>(R.id.view_tv_address_list_offer)
        val viewTilSearch = view.requireChild<TextInputLayout>(R.id.view_til_search)
        val viewTilAdditionalData = view.requireChild<TextInputLayout>(R.id.avatar_image)
        val viewTvAdditionalData = view.requireChild<FontableTextView>(R.id.view_tv_additional_data)
        val viewTilHouse = view.requireChild<TextInputLayout>(R.id.view_til_house)
        val viewTvHouse = view.requireChild<FontableTextView>(R.id.view_tv_house)
        val viewTilExtraData = view.requireChild<TextInputLayout>(R.id.view_til_extra_data)
        val viewTvExtraData = view.requireChild<FontableTextView>(R.id.forgot_anything_in_a_taxi_progress_view)
        val viewToolbar = view.requireChild<Toolbar>(R.id.z_test_toolbar)
        val viewCitySelector = view.requireChild<LinearLayout>(R.id.view_city_selector)
        val viewTvCity = view.requireChild<AppCompatTextView>(R.id.view_tv_city)
        val viewTvTitle = view.requireChild<AppCompatTextView>(R.id.boost_order_message_box)

        // Arguments are positional, so their order must match the binding's constructor exactly.
        binding = ActivityFindAddressManuallyBinding(
            root, viewImageAction, viewButtonAction, viewChipContact,
            viewChipExtraInfo, viewEtEntrance, viewEtFindQuery, viewEtOffice, viewEtHouse,
            viewEtObstacles, viewFastAddressesContainer, viewContentContainer, viewParentContainer, viewTvAddressListOffer,
            viewTilSearch, viewTilAdditionalData, viewTvAdditionalData, viewTilHouse, viewTvHouse,
            viewTilExtraData, viewTvExtraData, viewToolbar, viewCitySelector, viewTvCity,
            viewTvTitle, dimView, searchPanel
        )
        setContentView(root)

        pickFavoriteMode =
            intent.getBooleanExtra("extra_pick_favorite_address_mode_bool", false)

        pointIndex = intent.getIntExtra(
            "extra_number_of_point_int",
            -1
        )
        orderMode = intent.getBooleanExtra("extra_order_mode", false)

        val address = intent.getParcelableExtra<AddressEntity>("extra_address_obj")

        selectedDbZone = intent.getParcelableExtra("EXTRA_DB_ZONE")

        // Fallback title when no non-empty title is passed: point 0 gives where_from, point 2
        // gives where_to, and favourite mode or point -1 gives find_address_empty.
        var title = intent.getStringExtra("extra_title_str")
        if (title == null || title.isEmpty()) {
            title = if (pointIndex >= 0 && !pickFavoriteMode) {
                if (pointIndex == 0) {
                    getString(R.string.ord_add_address_where_from)
                } else {
                    getString(R.string.ord_add_address_where_to)
                }
            } else {
                getString(R.string.find_address_empty)
            }
        }
        this.screenTitle = title

        setSupportActionBar(binding.viewToolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white)
        binding.viewTvTitle.text = this.screenTitle

        // The same popup view is shared by the search helper and the insets handler.
        val validator = AddressPopupView(this)

        // A missing interactor, cache or flag all count as false.
        hasCityFeature =
            CitySettingsHolder.interactor?.loadFromCache()?.adr_fulltext_search ?: false
        // The full-text helper gets only the query and entrance fields. The house helper also gets
        // the house field and, in the AUCTION flavor, the zone of the passed address. Each gets a
        // handler of its own kind (1 or 2).
        helper = if (hasCityFeature) {
            FindAddressInlineHelper(
                binding.findQuery,
                binding.viewEtEntrance,
                validator,
                cityId,
                fulltextAddressSearchInteractor,
                internalAddressSearchInteractor,
                gpsLocationProvider,
                FindAddressManuallyHandler(this, 1)
            )
        } else {
            FindAddressHouseInlineHelper(
                binding.findQuery,
                binding.viewEtHouse,
                binding.viewEtEntrance,
                validator,
                cityId,
                if (isDefaultFlavor && address != null) address.dbZone else null,
                internalAddressSearchInteractor,
                gpsLocationProvider,
                FindAddressManuallyHandler(this, 2)
            )
        }

        // Prefills the form; keys missing from additionalDetails leave office and obstacles empty
        // and the contact null.
        if (address != null) {
            helper.setAddress(address)

            val extra = address.additionalDetails
            val office = if (extra != null) extra["office"] as String? else null
            val obstacles = if (extra != null) extra["obstacles"] as String? else null
            val cPhone = if (extra != null) extra["cphone"] as String? else null
            val cName = if (extra != null) extra["cname"] as String? else null

            binding.viewEtOffice.setText(office ?: "")
            binding.viewEtObstacles.setText(obstacles ?: "")

            contactName = cName
            contactPhone = cPhone
            extraInfo = address.note

            // The contact badge depends on the phone alone, so a name without a phone shows no
            // badge.
            binding.viewChipContact.set_badge_visible(!contactPhone.isNullOrEmpty())
            binding.zoneChip.set_badge_visible(!extraInfo.isNullOrEmpty())
        }

        // Click codes of FindAddressClickListener: 0 confirm, 1 pick city, 2 pick on the map,
        // 3 clear, 4 contact, 5 extra info.
        binding.viewImageAction.setOnClickListener(FindAddressClickListener(this, 2))

        binding.viewTilSearch.setEndIconOnClickListener(FindAddressClickListener(this, 3))

        binding.viewChipContact.setOnClickListener(FindAddressClickListener(this, 4))

        binding.zoneChip.setOnClickListener(FindAddressClickListener(this, 5))

        binding.viewButtonAction.setOnClickListener(FindAddressClickListener(this, 0))

        // Cities 0, 16 and 1 get the offer text with extra text; for example cityId 5 gets the
        // plain text and cityId 16 the extended one.
        val offeredAddressesText =
            if (cityId != 0 && cityId != 16 && cityId != 1) getString(R.string.add_address_address_list_offer) else getString(
                R.string.add_address_address_list_offer_with_extra_text
            )
        binding.viewTvAddressListOffer.text = offeredAddressesText

        // Reusing the fragment restored by the fragment manager after recreation keeps a second
        // copy from being added to the container.
        val fastAddressesFragment =
            supportFragmentManager.findFragmentByTag("TAG_FRAGMENT_FAST_ADDRESSES")
        if (fastAddressesFragment != null && fastAddressesFragment is FastAddressesFragment) {
            this.fastAddressesFragment = fastAddressesFragment
        } else {
            // The kind stays null when pointIndex is -1. In favourite mode 0 is pick-up and
            // anything above 0 is destination.
            var kind: AddressKind? = null
            if (pickFavoriteMode) {
                when (pointIndex) {
                    0 -> kind = AddressKind.PICK_UP_ADDRESS
                    else -> if (pointIndex > 0) kind = AddressKind.DESTINATION_ADDRESS
                }
            } else {
                when {
                    // Outside favourite mode, point 0 is pick-up. The point just past the
                    // drop-offs is the destination, and any other point is a drop-off: with two
                    // drop-offs, point 3 is the destination and point 1 a drop-off.
                    pointIndex >= 0 -> kind = if (pointIndex == 0) {
                        AddressKind.PICK_UP_ADDRESS
                    } else {
                        // The cast's value is unused; it only throws when the interactor is not
                        // the Impl, since the drop-off count is read from the Impl's static
                        // bookingState.
                        preparingOrderInteractor as PreparingOrderInteractorImpl
                        val size = PreparingOrderInteractorImpl.bookingState.dropOffAddresses.size
                        if (pointIndex == size + 1) AddressKind.DESTINATION_ADDRESS else AddressKind.DROP_OFF_ADDRESS
                    }
                }
            }

            val hideFavorites = pickFavoriteMode
            val zoneName: String? = if (isDefaultFlavor && address != null) address.dbZone else null

            val newFragment = FastAddressesFragment()
            val arguments = Bundle()
            arguments.putParcelable("arg_address_kind", kind)
            if (hideFavorites) {
                arguments.putBoolean("ARG_HIDE_FAVORITE_ADDRESSES_TAB_BOOL", true)
            }
            // The zone argument is set only for a non-empty zone name, which exists only in the
            // AUCTION flavor with a passed address.
            if (zoneName != null && zoneName.length > 0) {
                arguments.putString("ARG_SELECTED_DB_ZONE", zoneName)
            }
            newFragment.arguments = arguments
            this.fastAddressesFragment = newFragment

            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(
                R.id.frameLayoutFastAddresses,
                this.fastAddressesFragment,
                "TAG_FRAGMENT_FAST_ADDRESSES"
            )
            // Allows the add even when the state is already saved, at the cost of the transaction
            // possibly being lost.
            transaction.commitAllowingStateLoss()
        }

        // BottomSheetCallback kind 2 keeps the last settled sheet state in defaultZoneType.
        fast_addresses_bottom_sheet_behavior = BottomSheetBehavior.from(binding.fastAddressesContainer)
        fast_addresses_bottom_sheet_behavior.addBottomSheetCallback(
            BottomSheetCallback(this, 2)
        )

        val insetsHandler = WindowInsetsHandler(1, this, validator)
        ViewUtils.setOnApplyWindowInsetsListener(binding.root) { view, insets -> insetsHandler(view, insets) }

        // Only the Cydera brand shows the additional-data and extra-data fields; other brands hide
        // both labels and inputs.
        val isGruz = AppConfig.flavor.brand == Brand.CYDERA
        binding.viewTvAdditionalData.visibility = if (isGruz) View.VISIBLE else View.GONE
        binding.viewTilAdditionalData.visibility = if (isGruz) View.VISIBLE else View.GONE
        binding.viewTvExtraData.visibility = if (isGruz) View.VISIBLE else View.GONE
        binding.viewTilExtraData.visibility = if (isGruz) View.VISIBLE else View.GONE

        // Favourite mode hides the contact chip in every brand; otherwise only Cydera shows
        // it.
        if (pickFavoriteMode) {
            binding.viewChipContact.visibility = View.GONE
        } else {
            binding.viewChipContact.visibility = if (isGruz) View.VISIBLE else View.GONE
        }

        // Once the parent is measured, the sheet takes its full height, so it can expand over the
        // whole form; the layout listener below sets how much of it peeks.
        OneShotPreDrawListener.add(binding.viewParentContainer) {
            val params = binding.fastAddressesContainer.layoutParams
            params.height = binding.viewParentContainer.height
            binding.fastAddressesContainer.layoutParams = params
        }

        // Starts true and is shared by reference with the layout listener, which can change it
        // between layout passes.
        val isContentOverflow = Ref.BooleanRef().apply { element = true }
        binding.contentContainer.addOnLayoutChangeListener(FindAddressLayoutChangeListener(this, isContentOverflow))

        // The city selector is clickable only when the cached settings list at least one
        // CityRegion; otherwise the city label is hidden and taps do nothing.
        val choices = CitySettingsHolder.interactor?.loadFromCache()?.regions?.filterIsInstance<CityRegion>()
        if (!choices.isNullOrEmpty()) {
            binding.viewCitySelector.setOnClickListener(FindAddressClickListener(this, 1))
            binding.viewTvCity.visibility = View.VISIBLE
            updateCityText()
        } else {
            binding.viewTvCity.visibility = View.GONE
        }

        // The full-text helper is given no house field, so the house input and its label are
        // hidden with it.
        if (hasCityFeature) binding.viewTilHouse.visibility = View.GONE
        if (hasCityFeature) binding.viewTvHouse.visibility = View.GONE

        // Done on the house or entrance keyboard calls onEditorAction, which confirms the current
        // selection.
        binding.viewEtHouse.setOnEditorActionListener(this)
        binding.viewEtEntrance.setOnEditorActionListener(this)

        val anchorView = binding.viewTilAdditionalData
        // The hint is anchored to the additional-data field, which is visible only for the Cydera
        // brand; showHelpHintIfNeeded does nothing for other brands.
        showHelpHintIfNeeded(anchorView)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.find_address_manually, menu)
        optionsMenu = menu

        // The debug search item is shown only to privileged users; for others it stays hidden.
        if (FlagInteractorHolder.interactor.isPrivileged()) {
            val debugSearchInternal = menu.findItem(R.id.debug_search_internal)
            debugSearchInternal?.isVisible = true
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The checkmark is flipped by hand because the framework does not toggle checkable items;
        // the helper switches its debug search to match.
        if (item.itemId == R.id.debug_search_internal) {
            item.isChecked = !item.isChecked
            helper.toggleDebugSearch()
        } else {
            // Every other item, the Up arrow included, first collapses an expanded sheet and
            // closes the screen only when the sheet is not expanded.
            if (fast_addresses_bottom_sheet_behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                fast_addresses_bottom_sheet_behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            } else {
                finish()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a dialog still on screen so it does not outlive the activity's window.
        dialog?.dismiss()
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        var result = false
        // Only Done is consumed; other actions return false and keep their default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            showConfirmDialog(null)
            result = true
        }

        return result
    }

    /**
     * With a null argument the helper's current selection is used. A search result with no house
     * asks for confirmation first; with no selection at all, a notice asks the user to pick an
     * object.
     */
    fun showConfirmDialog(address: AddressEntity?) {
        var selected = address
        if (selected == null) selected = helper.getSelectedAddress()

        var manualInputAddress = false

        if (selected != null) {
            // A street or house result without a house number is a manually entered address, which
            // the user confirms first. With a house filled in it is returned without asking.
            manualInputAddress = selected.itemType.isSearch() && selected.details.house.isEmpty()
        }

        if (selected != null && !manualInputAddress) {
            returnAddressResult(selected)
        } else if (selected != null) {
            dialog?.dismiss()
            val builder = DialogBuilder(4, AppAlertDialog(this))
            builder.title(R.string.ord_add_address_building_already_confirmed)
            // The secondary button gives the selected address to ActionThunk kind 2; the primary
            // button only closes the dialog.
            builder.secondaryButton(R.string.ord_add_address_choosing_building, ActionThunk(2, this, selected))
            builder.message(R.string.ord_add_address_confirms_manual_address)
            builder.primaryButton(R.string.cancel, null)
            dialog = builder.build()
            dialog?.show()
        } else {
            dialog?.dismiss()
            val builder = DialogBuilder(4, AppAlertDialog(this))
            builder.title(R.string.ord_add_address_building_already_confirmed)
            builder.message(R.string.ord_add_address_have_to_select_object)
            builder.primaryButton(R.string.ok, null)
            dialog = builder.build()
            dialog?.show()
        }
    }

    /**
     * Adds the form's extras to the address and finishes with RESULT_OK. The intent carries the
     * address under extra_address_obj and the point index under extra_number_of_point_int.
     */
    fun returnAddressResult(address: AddressEntity) {
        val office = binding.viewEtOffice.text?.toString()
        val obstacles = binding.viewEtObstacles.text?.toString()

        val extra = HashMap<String, String>()

        // cname is written only with a non-empty cphone, and becomes "" when no name is known; a
        // name without a phone is dropped.
        val cPhone = contactPhone?.takeIf { it.isNotEmpty() }
        if (cPhone != null) {
            extra["cphone"] = cPhone
            extra["cname"] = contactName ?: ""
        }

        // Empty fields add no key: office "3" with empty obstacles gives only office.
        val office1 = office?.takeIf { it.isNotEmpty() }
        if (office1 != null) extra["office"] = office1

        val obstacles1 = obstacles?.takeIf { it.isNotEmpty() }
        if (obstacles1 != null) extra["obstacles"] = obstacles1

        // additionalDetails is replaced, not merged, so keys the address carried that the form
        // does not rebuild are dropped; note becomes extraInfo, which may be null.
        val modifiedAddress = address.copy(note = extraInfo, additionalDetails = extra)

        val intent = Intent()
        intent.putExtra("extra_address_obj", modifiedAddress)
        intent.putExtra("extra_number_of_point_int", pointIndex)
        setResult(RESULT_OK, intent)
        finish()
    }

    /** The contact at the address, sent with the point as cphone and cname. */
    fun setContact(phone: String, name: String) {
        contactPhone = phone
        contactName = name
        // As in onCreate, the badge follows the phone only.
        binding.viewChipContact.set_badge_visible(phone.isNotEmpty())
    }

    /** A tapped fast address is returned with this form's extras, the same as a local pick. */
    override fun onFastAddressSelected(address: AddressEntity) {
        returnAddressResult(address)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // City pick: a missing intent or extra gives -1, which is ignored.
            2528 -> if (resultCode == RESULT_OK) {
                val newCityId = data?.getIntExtra("EXTRA_SELECTED_CITY_ID_INT", -1) ?: -1
                if (newCityId != -1) {
                    cityId = newCityId
                    updateCityText()

                    val fragment = fastAddressesFragment
                    val selectedCityId = cityId
                    // Nothing is pushed to the fragment before its presenter is ready.
                    if (fragment.isPresenterReady()) {
                        val presenter = fragment.presenter
                        if (selectedCityId != -1) {
                            // The presenter is touched only when the city actually changed, and it
                            // reloads only a tab that has been shown.
                            if (presenter.sourceId != selectedCityId) {
                                presenter.sourceId = selectedCityId
                                presenter.currentTab?.let { presenter.loadTab(it) }
                            }
                        }
                    }
                    // The helper is cleared before it gets the new city so old results are
                    // dropped; the zone is reset because it belonged to the previous city.
                    helper.clear()
                    helper.setCity(cityId)
                    helper.setDBZone(null, null)
                }
            }
            2529 -> if (resultCode == RESULT_OK) {
                // A null zone is allowed and clears the zone in both the fragment and the helper.
                val dbZone = data?.getParcelableExtra<PlaceSummary>("EXTRA_SELECTED_DB_ZONE")
                this.selectedDbZone = dbZone
                updateCityText()

                val fragment = fastAddressesFragment
                val zoneId = dbZone?.zone
                if (fragment.isPresenterReady()) {
                    val presenter = fragment.presenter
                    // Same as for the city: change only on a real difference, reload only a tab
                    // that has been shown.
                    if (fragment.dbZoneId != zoneId) {
                        fragment.dbZoneId = zoneId
                        presenter.currentTab?.let { presenter.loadTab(it) }
                    }
                }
                helper.clear()
                helper.setDBZone(dbZone?.extra, zoneId)
            }
            // An address chosen on another screen is returned like a local pick, with this form's
            // extras merged in.
            2527 -> if (resultCode == RESULT_OK) {
                val address = data?.getParcelableExtra<AddressEntity>("extra_address_obj")
                if (address != null) returnAddressResult(address)
            }
        }
    }

    fun updateCityText() {
        // The AUCTION flavor shows the zone name, or a select-zone prompt when there is none.
        // Other flavors show the service name for cityId, or an empty label when the id is
        // unknown.
        if (isDefaultFlavor) {
            val name = selectedDbZone?.name
            if (!name.isNullOrEmpty()) {
                binding.viewTvCity.text = name
            } else {
                binding.viewTvCity.text = getString(R.string.label_select_db_zone)
            }
        } else {
            val cityName = InteractorHolder.interactor.findServiceById(cityId)?.name.orEmpty()
            binding.viewTvCity.text = cityName
        }
    }

    /**
     * Показывает всплывающую подсказку над [anchorView], если требуется
     */
    private fun showHelpHintIfNeeded(anchorView: View?) {
        if (AppConfig.flavor.brand == Brand.CYDERA && anchorView != null) {
            val storage = DefaultPreferences.instance
            // The hint is skipped when hints are disabled or it was shown before.
            if (!storage.getBoolean("HELP_HINTS_DISABLED", false) &&
                !storage.getBoolean("HELP_ADDRESS_MANUALLY_ADDITIONAL_DATA_SHOWN", false)
            ) {
                // помечаем подсказку как уже показанную
                storage.put("HELP_ADDRESS_MANUALLY_ADDITIONAL_DATA_SHOWN", true)
                // The shown flag is saved before the hint appears, so it is shown at most once
                // even when showing it fails later. An anchor already laid out gets the hint after
                // 200 ms; otherwise the first layout pass triggers it.
                if (anchorView.isLaidOut && !anchorView.isLayoutRequested) {
                    ViewUtils.runDelayed(200L) { showHelpHint(anchorView) }
                } else {
                    // ждём ближайшей раскладки view
                    anchorView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            v: View, left: Int, top: Int, right: Int, bottom: Int,
                            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                        ) {
                            // The listener removes itself first, so the hint is scheduled once
                            // only, however many layouts follow.
                            v.removeOnLayoutChangeListener(this)
                            ViewUtils.runDelayed(200L) { showHelpHint(v) }
                        }
                    })
                }
            }
        }
    }

    /**
     * Shows the additional-data hint over [anchorView], in the screen's content frame. Any failure
     * is ignored and no hint is shown.
     */
    private fun showHelpHint(anchorView: View) {
        try {
            val location = IntArray(2)
            anchorView.getLocationOnScreen(location)
            // The hint points at the anchor's centre on screen: an anchor at (40, 900) that is 200
            // by 60 gives (140.0, 930.0).
            val hintData = HintData(
                location[0] + anchorView.width / 2.0f,
                location[1] + anchorView.height / 2.0f,
                getString(R.string.help_hint_text_address_additional_data),
                getString(R.string.help_hint_title),
                "SIZE_NORMAL"
            )
            val helpFragment = HelpHintFragment().also {
                val bundle = Bundle()
                bundle.putParcelable("ARG_HINT_DATA", hintData)
                it.arguments = bundle
            }
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, helpFragment, "TAG_FRAGMENT_HELP_HINT")
                .commitAllowingStateLoss()
        } catch (e: Exception) {
        }
    }

    /**
     * Throws NullPointerException naming the missing id's resource; a view of another type fails
     * the cast with ClassCastException.
     */
    private inline fun <reified T : View> View.requireChild(id: Int): T {
        val child: View? = ViewFinder.findChildViewById(this, id)
        return child as T?
            ?: throw NullPointerException("Missing required view with ID: " + this.resources.getResourceName(id))
    }
}
