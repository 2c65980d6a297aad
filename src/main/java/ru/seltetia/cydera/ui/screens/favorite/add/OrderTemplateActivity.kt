/*
 * Lets the user edit a favorite order template on one screen, using two lists: one holds the route
 * addresses and the other holds the order's rows for tariff, rent time, movers, time, payment and
 * options. The OrderTemplatePresenter holds the order being edited. Tapping a row calls into the
 * presenter's viewState, which comes back to one of this activity's show methods; that method
 * opens a popup, a dialog, a fragment or an activity-result launcher. Fragment results arrive in
 * onFragmentResult, which replaces presenter.order with a copy() and then calls renderState.
 * onCreate must run before any of this, because it builds the binding and adapters and fills in
 * the presenter's order if the presenter does not hold one yet.
 */
package ru.seltetia.cydera.ui.screens.favorite.add

import android.app.TimePickerDialog
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.IntentCompat
import androidx.core.os.BundleCompat
import androidx.recyclerview.widget.RecyclerView
import moxy.presenter.InjectPresenter
import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.MLinearLayoutManager
import ru.seltetia.cydera.ui.screens.movers.OrderMoversFragment
import unnamed.AddressEntity
import unnamed.ActivityContracts
import unnamed.ArrayUtils
import unnamed.CallbackDispatcher4
import unnamed.BaseActivity
import unnamed.ComponentHolder
import unnamed.DensityUtils
import unnamed.AppAlertDialog
import unnamed.DriverHelpType
import unnamed.ItemBinding2
import unnamed.ItemPopup
import unnamed.CarouselItemType as ItemType
import unnamed.MoversResult
import unnamed.MoversTariffHelper
import unnamed.OptionsAvailability
import unnamed.OptionsViewData
import unnamed.OrderMode
import unnamed.OrderOptionsFactory
import unnamed.OrderItemsAdapter
import unnamed.FavoriteTemplate
import unnamed.OrderTemplateAdapter
import unnamed.OrderTemplateConsumer
import unnamed.OrderTemplateView
import unnamed.OrderType
import unnamed.OrderTime
import unnamed.PaymentInfo
import unnamed.PaymentMethodSelection
import unnamed.PaymentTextFormatter
import unnamed.PaymentType
import unnamed.PointAddressRequest
import unnamed.PreparingOrderInteractor
import unnamed.PreparingOrderInteractorImpl
import unnamed.RowViewHolder
import unnamed.SelectedOptions
import unnamed.StrokeBuilder
import unnamed.TariffItemEvent
import unnamed.TariffHelper
import unnamed.TariffManager
import unnamed.TextItem
import unnamed.TextItemState
import unnamed.TypedWrapper
import unnamed.VehicleType
import unnamed.trackActivity
import unnamed.unknownLocation
import unnamed.ViewFinder
import unnamed.ViewUtils
import unnamed.WindowHelper

/**
 * Implements OrderTemplateView, so calls made on the presenter's viewState land in the public
 * overrides below; the order itself lives only in presenter.order and is never held here.
 */
class OrderTemplateActivity : BaseActivity(), OrderTemplateView {
    lateinit var binding: ItemBinding2
    /**
     * Both interactors are read from the app component in onCreate; they are lateinit, so touching
     * them before onCreate throws.
     */
    lateinit var tariffsInteractor: TariffManager

    lateinit var preparingOrderInteractor: PreparingOrderInteractor

    /**
     * Both adapters stay null until onCreate; showOrder, showAddresses and updateRentTime do
     * nothing while they are null.
     */
    var addressesAdapter: OrderItemsAdapter? = null
    var optionsAdapter: OrderTemplateAdapter? = null
    /**
     * on_option_item_click clears this field on every tap and sets it to the tapped row only when
     * that row is a known row type. showTimePicker anchors its popup to this view and shows
     * nothing while it is null.
     */
    var pendingClickedView: View? = null
    var timePickerPopup: ItemPopup? = null
    var timePickerDialog: TimePickerDialog? = null
    var typePopup: ItemPopup? = null
    var pendingRequestCode = -1
    /**
     * Built on the first showDialogProgress call and then reused; dismissed in hideProgress and
     * onDestroy.
     */
    var progressDialog: AppAlertDialog? = null

    /**
     * Filled by Moxy through the generated presenters binder; every handler below reads and
     * replaces presenter.order through it.
     */
    @InjectPresenter
    lateinit var presenter: OrderTemplatePresenter

    /**
     * registerForActivityResult must be called before the activity is started, which is why the
     * launchers are property initializers. This launcher serves the address picker for editAddress
     * and addAddress, and its results go to an OrderTemplateConsumer built with this activity.
     */
    val addressResultLauncher = registerForActivityResult(ActivityContracts(4), OrderTemplateConsumer(this, 0))

    /**
     * The payment launcher, started from showPaymentMethod; its results go to a second
     * OrderTemplateConsumer built with this activity.
     */
    val paymentResultLauncher = registerForActivityResult(ActivityContracts(6), OrderTemplateConsumer(this, 1))

    /**
     * The popup is built only once, with item 0 for now and item 1 for later. Its callback reads
     * presenter.order.orderTime when an item is picked, not when the popup is built, so the time
     * it passes is always the current one.
     */
    public override fun showTimePicker(time: OrderTime) {
        if (timePickerPopup == null) {
            val popup = ItemPopup(this) { id -> onTimeOptionSelected(id as Int, presenter.order.orderTime) }
            timePickerPopup = popup
            val now = TextItemState(0)
            now.setTextFromResource(this, R.string.order_time_now)
            val scheduled = TextItemState(1)
            scheduled.setTextFromResource(this, R.string.order_action_later)
            popup.setItems(listOf(now, scheduled))
        }
        // The anchor is the row last tapped in on_option_item_click; without it, the popup is not
        // shown.
        val anchor = pendingClickedView
        if (anchor != null) {
            timePickerPopup?.showAnchoredTo(anchor, false)
        }
    }

    /**
     * Item 0 of the time popup orders as soon as possible; item 1 asks for the time of day,
     * starting from [time] when it is set.
     */
    fun onTimeOptionSelected(id: Int, time: OrderTime) {
        val templatePresenter = presenter
        // Choosing now stores an empty OrderTime, which clears any time that was set before.
        if (id == 0) {
            templatePresenter.order = templatePresenter.order.copy(orderTime = OrderTime())
            templatePresenter.renderState()
            return
        }
        // The dial starts at the saved time when one is set and at the current clock otherwise;
        // for example, an unset time at 09:30 opens the dial at 9:30.
        val now = java.util.Calendar.getInstance()
        val hour = if (time.isSet()) time.hour else now.get(java.util.Calendar.HOUR_OF_DAY)
        val minute = if (time.isSet()) time.minute else now.get(java.util.Calendar.MINUTE)
        // Any earlier dialog is dismissed first, so at most one time dialog is open at a time.
        timePickerDialog?.dismiss()
        // The dialog uses a 24-hour dial, and the picked time is stored as hour * 100 + minute;
        // for example, 14:05 is stored as 1405.
        timePickerDialog = TimePickerDialog(this, { _, h, m ->
            templatePresenter.order = templatePresenter.order.copy(orderTime = OrderTime(h * 100 + m))
            templatePresenter.renderState()
        }, hour, minute, true).also { it.show() }
    }

    /**
     * The request carries the address, which is null for an empty slot, and its index, so the
     * consumer can put the picked address back in that slot.
     */
    public override fun editAddress(index: Int, address: AddressEntity?) {
        val request = PointAddressRequest(address, index)
        addressResultLauncher.launch(request)
    }

    /**
     * Opens the options fragment in TEMPLATE mode with the tariff and the current selection, and
     * passes no order and an empty set as the other arguments.
     */
    public override fun showOptions(tariffId: Int, selected_ids: IntArray) {
        OrderOptionsFactory.createOptionsFragment(OrderMode.TEMPLATE, null, tariffId, selected_ids, emptySet())
                .show(supportFragmentManager, "TAG_FRAGMENT_OPTIONS")
    }

    /**
     * Opens the tariff picker for the template order type, starting from the order's current
     * tariff.
     */
    public override fun showTypeAuto(tariffId: Int) {
        TariffHelper.createFragment(OrderType.TEMPLATE, null, tariffId, 2)
                .show(supportFragmentManager, "TAG_FRAGMENT_TYPE_AUTO")
    }

    /**
     * The token is either a formatted payment summary or a card or company id, depending on which
     * branch of on_option_item_click built it.
     */
    public override fun showPaymentMethod(tariffId: Int, paymentType: PaymentType, token: String?) {
        val request = PaymentMethodSelection(tariffId, paymentType, token)
        paymentResultLauncher.launch(request)
    }

    public override fun showEmptyError() {
        Toast.makeText(this, R.string.template_empty_error, Toast.LENGTH_SHORT).show()
    }

    /**
     * Stores the new state on the adapter before rebuilding the rows, so every row binds against
     * this data.
     */
    public override fun showOrder(data: OptionsViewData) {
        val adapter = optionsAdapter
        if (adapter != null) {
            val context = adapter.context
            val items = adapter.items
            adapter.templateState = data
            // The service type comes from the order's tariff; when that tariff is unknown, it
            // falls back to the service type of the interactor that prepares orders.
            val service = adapter.tariffsInteractor.getTariff(data.order.tariffId)?.serviceType
                    ?: (adapter.preparingOrderInteractor as PreparingOrderInteractorImpl).serviceType
            // Rent time and movers are rows of the truck and tow truck services only.
            val hasTruckRows = service.vehicleType in arrayOf(VehicleType.GRUZ, VehicleType.TOW_TRUCK_GRUZ, VehicleType.TOW_TRUCK_TAXI)
            // The rows are rebuilt in a fixed order. For a taxi tariff that gives six rows: a
            // header, TARIFF, a header, DATE, PAYMENT and OPTIONS. A truck or tow truck tariff
            // adds RENT_TIME and MOVERS after TARIFF, which gives eight rows.
            items.clear()
            items.add(TextItem(context.getString(R.string.order_template_section_scheduled)))
            items.add(TariffItemEvent(ItemType.TARIFF))

            if (hasTruckRows) {
                items.add(TariffItemEvent(ItemType.RENT_TIME))
            }

            if (hasTruckRows) {
                items.add(TariffItemEvent(ItemType.MOVERS))
            }

            items.add(TextItem(context.getString(R.string.order_template_section_now)))
            items.add(TariffItemEvent(ItemType.DATE))
            items.add(TariffItemEvent(ItemType.PAYMENT))
            items.add(TariffItemEvent(ItemType.OPTIONS))
            // The whole list is rebuilt, so a full refresh is needed; updateRentTime shows the
            // narrower path for a single row.
            adapter.notifyDataSetChanged()
        }
    }

    public override fun setTitleDefault() {
        supportActionBar?.setTitle(R.string.order_template_title)
    }

    public override fun showLoadError() {
        Toast.makeText(this, R.string.profile_toast, Toast.LENGTH_SHORT).show()
    }

    public override fun hideProgress() {
        progressDialog?.dismiss()
    }

    /**
     * Only a positive result is handled, and tags it does not know are ignored; each branch that
     * handles a result replaces presenter.order with a copy and then calls renderState.
     */
    override fun onFragmentResult(data: Bundle?, tag: String, resultCode: Boolean) {
        val templatePresenter = presenter
        if (resultCode) {
            when (tag) {
                "RESULT_TAG_ORDER_MOVERS" -> {
                    // If the bundle or the parcel is missing, the order is left unchanged.
                    val result = if (data != null) {
                        BundleCompat.getParcelable(data, "extra_movers_result", MoversResult::class.java)
                    } else {
                        null
                    }
                    if (result != null) {
                        val count = result.count
                        val type = result.type
                        // The UNIVERSAL and TAKELAJ types are accepted only with a count above 0,
                        // while any other type is accepted with any count. For example, UNIVERSAL
                        // with 0 changes nothing, but NO with 0 is stored.
                        if (!ArrayUtils.isAnyOf(type, arrayOf(DriverHelpType.UNIVERSAL, DriverHelpType.TAKELAJ)) || count > 0) {
                            val order = templatePresenter.order
                            // An unknown tariff passes a limit of 0 to clampForMoversType.
                            val limit = templatePresenter.analytics.getTariffCapacity(templatePresenter.order.tariffId, false) ?: 0
                            // The type is stored as returned, and the count is clamped by
                            // clampForMoversType against the tariff's capacity.
                            templatePresenter.order = order.copy(
                                    moversType = result.type,
                                    moversCount = MoversTariffHelper.clampForMoversType(count, limit, type)
                            )
                            templatePresenter.renderState()
                        }
                    }
                }

                "RESULT_TAG_TYPE_AUTO_SELECTED" -> {
                    // A missing bundle or key gives -1, and the result is then ignored.
                    val typeAutoId = data?.getInt("EXTRA_TYPE_AUTO_ID_INT", -1) ?: -1
                    if (typeAutoId != -1) {
                        val currentTariff = templatePresenter.tariffsInteractor.findTariff(templatePresenter.order.tariffId)
                        val newTariff = templatePresenter.tariffsInteractor.findTariff(typeAutoId)
                        // If the picked tariff cannot be found, the order is left untouched and
                        // nothing is redrawn.
                        if (newTariff != null) {
                            // Tariffs with different service types are handled as a change of
                            // category. If the current tariff is unknown, its service type is
                            // null, so the change also counts as a new category.
                            if (currentTariff?.serviceType !== newTariff.serviceType) {
                                // another category: options and payment are reset
                                val order = templatePresenter.order
                                // A new template, one with a null id, takes the shortest rent time
                                // of order.tariffId, which at this point still holds the previous
                                // tariff; 0 is used when there is none. A saved template keeps its
                                // own rent time.
                                val rentTime = if (templatePresenter.order.id == null) {
                                    templatePresenter.getTruckLimits(templatePresenter.order.tariffId).sortedTimeMinutes.firstOrNull() ?: 0
                                } else {
                                    templatePresenter.order.rentTime
                                }
                                // Payment falls back to cash, and the card, company and payment
                                // info are cleared along with all options.
                                templatePresenter.order = order.copy(
                                        options = emptySet(),
                                        paymentType = PaymentType.CASH,
                                        bankCardId = null,
                                        companyId = null,
                                        paymentInfo = null,
                                        rentTime = rentTime
                                )
                            } else {
                                // same category: keep only the options the new tariff supports
                                val optionsValidator = templatePresenter.validator
                                val tariffId = newTariff.id
                                val serviceId = newTariff.cityId
                                val selectedOptions = templatePresenter.order.options
                                // The list is filtered in place. The index moves forward only when
                                // an option is kept; after a removal, the element that shifted
                                // into that slot is checked next. For example, [5, 7, 9] with 7
                                // unavailable becomes [5, 9]. The validator receives the new
                                // tariff's cityId as the service id.
                                val keptOptions: Collection<Int> = if (selectedOptions.isEmpty()) {
                                    emptySet()
                                } else {
                                    val list = ArrayList(selectedOptions)
                                    var index = 0
                                    while (index < list.size && list.isNotEmpty()) {
                                        if (optionsValidator.isAvailable(list[index], serviceId, tariffId)) {
                                            index++
                                            continue
                                        }
                                        list.removeAt(index)
                                    }
                                    list
                                }
                                // A new copy is made only when at least one option was dropped.
                                if (keptOptions.size != templatePresenter.order.options.size) {
                                    templatePresenter.order = templatePresenter.order.copy(options = HashSet(keptOptions))
                                }
                            }
                            // The tariff id is written after the category branch, so both paths
                            // above still read the previous tariff from the order.
                            templatePresenter.order = templatePresenter.order.copy(tariffId = typeAutoId)
                            // Tariffs other than truck and tow truck have no rent time or movers,
                            // so those fields are reset.
                            if (newTariff.serviceType.vehicleType != VehicleType.GRUZ
                                    && newTariff.serviceType.vehicleType != VehicleType.TOW_TRUCK_GRUZ
                                    && newTariff.serviceType.vehicleType != VehicleType.TOW_TRUCK_TAXI) {
                                templatePresenter.order = templatePresenter.order.copy(
                                        rentTime = 0,
                                        moversType = DriverHelpType.NO,
                                        moversCount = 0
                                )
                            } else {
                                // For a truck tariff, the rent time is checked against the new
                                // tariff's limits, and the movers count is then clamped to the new
                                // tariff's capacity, which is 0 when unknown.
                                val config = templatePresenter.getTruckLimits(typeAutoId)
                                // A rent time of 0, or one not among the new tariff's values,
                                // becomes that tariff's default, its shortest time. Example: with
                                // values [2, 3, 4], a saved 6 becomes 2.
                                if (templatePresenter.order.rentTime == 0
                                        || !config.timeMinutes.contains(templatePresenter.order.rentTime)) {
                                    templatePresenter.order = templatePresenter.order.copy(rentTime = config.sortedTimeMinutes.firstOrNull() ?: 0)
                                }
                                val order = templatePresenter.order
                                val moversType = templatePresenter.order.moversType
                                templatePresenter.order = order.copy(
                                        moversCount = MoversTariffHelper.clampForMoversType(
                                                templatePresenter.order.moversCount,
                                                templatePresenter.analytics.getTariffCapacity(typeAutoId, false) ?: 0,
                                                moversType
                                        )
                                )
                            }
                            // The view is redrawn once, after all the copies above.
                            templatePresenter.renderState()
                        }
                    }
                }

                "RESULT_TAG_ORDER_OPTIONS" -> {
                    // A missing bundle, parcel or id list clears every option. Otherwise the ids
                    // are converted to Int and made unique through toSet.
                    val result = if (data != null) {
                        BundleCompat.getParcelable(data, "EXTRA_RESULT", SelectedOptions::class.java)
                    } else {
                        null
                    }
                    val order = templatePresenter.order
                    templatePresenter.order = order.copy(options = result?.optionsIds?.map { it.toInt() }?.toSet() ?: emptySet())
                    templatePresenter.renderState()
                }
            }
        }
    }

    /**
     * The dialog is built once, with a custom progress view and the option to cancel it; every
     * later call only shows it again.
     */
    public override fun showDialogProgress() {
        if (progressDialog == null) {
            progressDialog = AppAlertDialog(this).let {
                it.cancelable = true
                // Cancelling the progress stops the save in flight.
                it.cancelCallback = { presenter.saveJob?.cancel() }
                val builder = TypedWrapper(it, 4)
                builder.inflateCustomView(R.layout.progress_widget)
                builder.buildDialog()
            }
        }
        progressDialog?.show()
    }

    /**
     * Decor fitting is switched off before super.onCreate, so the layout draws edge to edge and
     * the insets are applied by hand further down.
     */
    override fun onCreate(bundle: Bundle?) {
        WindowHelper.setDecorFitsSystemWindows(window, false)
        super.onCreate(bundle)
        trackActivity()
        val appComponent = ComponentHolder.getAppComponent()
        // Both interactors are cast from the component's providers; an object of another type
        // would throw a ClassCastException here.
        this.tariffsInteractor = appComponent.tariffsInteractorProvider.get() as TariffManager
        this.preparingOrderInteractor = appComponent.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
        val root = layoutInflater.inflate(R.layout.activity_order_template, null, false)
        // missingId always holds the id being looked up at that moment, so the exception at the
        // end names the first required view that is absent.
        var missingId = R.id.book_button
        val bookButton = ViewFinder.findChildView(root, R.id.book_button) as CardView?
        if (bookButton != null) {
            missingId = R.id.addresses_recycler
            val firstList = ViewFinder.findChildView(root, R.id.addresses_recycler) as RecyclerView?
            if (firstList != null) {
                missingId = R.id.options_recycler
                val secondList = ViewFinder.findChildView(root, R.id.options_recycler) as RecyclerView?
                if (secondList != null) {
                    missingId = R.id.toolbar
                    val toolbar = ViewFinder.findChildView(root, R.id.toolbar) as Toolbar?
                    if (toolbar != null) {
                        val layout = root as FrameLayout
                        binding = ItemBinding2(layout, bookButton, firstList, secondList, toolbar, 2)
                        setContentView(layout)
                        setSupportActionBar(binding.toolbar as Toolbar)
                        supportActionBar?.setDisplayHomeAsUpEnabled(true)
                        supportActionBar?.setTitle(R.string.template_name_hint)
                        // Because the decor no longer fits the system windows, the root's insets
                        // are passed to a CallbackDispatcher4 made for this activity.
                        val insetsCallback = CallbackDispatcher4(this, 1)
                        ViewUtils.applyInsets(binding.root as FrameLayout) { view, insets -> insetsCallback(view, insets) }
                        // The three row callbacks send edit, remove and add actions for an address
                        // to the methods of the same names below.
                        addressesAdapter = OrderItemsAdapter(
                                this,
                                { index -> onAddressEdit(index) },
                                { index -> onAddressRemove(index) },
                                { index -> onAddressAdd(index) }
                        )
                        (binding.secondList as RecyclerView).isNestedScrollingEnabled = false
                        (binding.secondList as RecyclerView).layoutManager = MLinearLayoutManager()
                        (binding.secondList as RecyclerView).adapter = addressesAdapter
                        // Adds a divider 1 dp wide in the default color between the rows of that
                        // list.
                        val builder = StrokeBuilder(this)
                        builder.useDefaultColor()
                        builder.setStrokeWidthDp(DensityUtils.dpToPx(1f).toFloat())
                        (binding.secondList as RecyclerView).addItemDecoration(builder.build())
                        optionsAdapter = OrderTemplateAdapter(this, this, tariffsInteractor, preparingOrderInteractor)
                        (binding.firstList as RecyclerView).isNestedScrollingEnabled = false
                        (binding.firstList as RecyclerView).layoutManager = MLinearLayoutManager()
                        (binding.firstList as RecyclerView).adapter = optionsAdapter

                        val templatePresenter = presenter
                        val launchIntent = intent
                        // the presenter keeps the order in a lateinit property
                        val hasOrder = try {
                            templatePresenter.order
                            true
                        } catch (e: UninitializedPropertyAccessException) {
                            false
                        }
                        if (!hasOrder) {
                            var template = if (launchIntent != null) {
                                IntentCompat.getParcelableExtra(launchIntent, "EXTRA_TEMPLATE_OBJ", FavoriteTemplate::class.java)
                            } else {
                                null
                            }
                            // Only a template passed in the intent counts as an edit, and only
                            // then is the default title set.
                            val isEdit = template != null
                            if (template == null) {
                                // With no template passed in, the tariff comes from the saved
                                // booking state; the id falls back to a tariff found for the saved
                                // vehicle type, and then to the raw saved id.
                                val tariffSettings = PreparingOrderInteractorImpl.bookingState.tariff
                                // 2000000 means that no tariff has been saved
                                val tariffId = tariffSettings.tariffId().takeIf { it != 2000000 }
                                        ?: templatePresenter.tariffsInteractor
                                                .findTariff(null, tariffSettings.serviceType().vehicleType)?.id
                                        ?: tariffSettings.tariffId()
                                // A new template starts with two empty addresses, the cash
                                // payment, no movers, an empty time and the tariff's shortest rent
                                // time.
                                val addresses = arrayListOf(unknownLocation(), unknownLocation())
                                val rentTime = templatePresenter.getTruckLimits(
                                        tariffId
                                ).sortedTimeMinutes.firstOrNull() ?: 0
                                template = FavoriteTemplate(
                                        null, addresses, emptySet(), tariffId, PaymentType.CASH, null, null, null,
                                        OrderTime(), rentTime, DriverHelpType.NO, 0, null, null, null, null
                                )
                            }
                            templatePresenter.order = template
                            if (isEdit) {
                                templatePresenter.viewState.setTitleDefault()
                            }
                        }
                        // The addresses and rows are drawn on every creation, including when the
                        // presenter already held an order.
                        templatePresenter.viewState.showAddresses(templatePresenter.order.addresses)
                        templatePresenter.renderState()
                        return
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }

    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_order_template, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The time and progress dialogs are dismissed when the activity is destroyed, so their windows
     * do not outlive it.
     */
    override fun onDestroy() {
        super.onDestroy()
        timePickerDialog?.dismiss()
        progressDialog?.dismiss()
    }

    /**
     * The save item asks the presenter to check the order; any other item, including the up
     * button, finishes the screen.
     */
    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.save_btn) {
            presenter.checkOrderItems()
        } else {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    fun on_option_item_click(view: View) {
        pendingClickedView = null
        // The position comes from the parent RecyclerView; a view without such a parent gives
        // NO_POSITION, and the tap is ignored.
        val index = (view.parent as? RecyclerView)?.getChildAdapterPosition(view) ?: RecyclerView.NO_POSITION
        if (index >= 0) {
            val adapter = optionsAdapter
            // Header rows are TextItems, so they give a null type and the tap is ignored.
            val type = if (adapter != null) {
                (adapter.items.getOrNull(index) as? TariffItemEvent)?.item
            } else {
                null
            }
            if (type != null) {
                pendingClickedView = view
                val templatePresenter = presenter
                // The RENT_TIME row and any other type fall into the empty branch.
                when (type) {
                    ItemType.TARIFF -> {
                        templatePresenter.viewState.showTypeAuto(templatePresenter.order.tariffId)
                    }

                    ItemType.MOVERS -> {
                        val tariffId = templatePresenter.order.tariffId
                        val moversType = templatePresenter.order.moversType
                        templatePresenter.viewState.showMoversEdit(tariffId, templatePresenter.order.moversCount, moversType)
                    }

                    ItemType.DATE -> {
                        templatePresenter.viewState.showTimePicker(templatePresenter.order.orderTime)
                    }

                    ItemType.PAYMENT -> {
                        // When the order holds a PaymentInfo, its type and its formatted text are
                        // passed on. Otherwise the saved type is passed with the card id, or with
                        // the company id when there is no card.
                        val paymentInfo = templatePresenter.order.paymentInfo as? PaymentInfo
                        if (paymentInfo != null) {
                            val paymentType = paymentInfo.paymentType()
                            val summary = PaymentTextFormatter.paymentInfoText(this, paymentInfo)
                            templatePresenter.viewState.showPaymentMethod(templatePresenter.order.tariffId, paymentType, summary)
                            return
                        }
                        val paymentType = templatePresenter.order.paymentType
                        val token = templatePresenter.order.bankCardId ?: templatePresenter.order.companyId
                        templatePresenter.viewState.showPaymentMethod(templatePresenter.order.tariffId, paymentType, token)
                    }

                    ItemType.OPTIONS -> {
                        // The current options are passed as an array, so the fragment opens with
                        // them selected.
                        val selected = templatePresenter.order.options.toIntArray()
                        templatePresenter.viewState.showOptions(templatePresenter.order.tariffId, selected)
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * The adapter's list is replaced completely and then refreshed in full.
     */
    public override fun showAddresses(addresses: List<AddressEntity>) {
        val adapter = addressesAdapter
        if (adapter != null) {
            val items = adapter.items
            items.clear()
            items.addAll(addresses)
            adapter.notifyDataSetChanged()
        }
    }

    public override fun showCancelError() {
        showMessage(R.string.favorite_addresses_subtitle)
    }

    /**
     * The tariff, type, count and mode go to the movers fragment as arguments; the type is stored
     * by its id.
     */
    public override fun showMoversEdit(tariffId: Int, count: Int, moversType: DriverHelpType) {
        val fragment = OrderMoversFragment()
        val bundle = Bundle()
        bundle.putString("ARG_MODE", "EDIT")
        bundle.putInt("ARG_TARIFF_ID", tariffId)
        if (moversType != null) {
            bundle.putInt("ARG_MOVERS_TYPE", moversType.id)
        }
        bundle.putInt("ARG_MOVERS_COUNT", count)
        fragment.arguments = bundle
        fragment.show(supportFragmentManager, "TAG_FRAGMENT_LOADERS")
    }

    /**
     * Only the RENT_TIME row is refreshed. A visible holder is bound again directly, a row that is
     * off screen gets notifyItemChanged, and a list without that row is refreshed in full.
     */
    public override fun updateRentTime(data: OptionsViewData) {
        val adapter = optionsAdapter
        if (adapter != null) {
            adapter.templateState = data
            val positionToUpdate = adapter.items.indexOfFirst { (it as? TariffItemEvent)?.item == ItemType.RENT_TIME }
            if (positionToUpdate != -1) {
                val holder = adapter.recyclerView?.findViewHolderForAdapterPosition(positionToUpdate)
                if (holder is RowViewHolder) {
                    adapter.bindFooterHolder(holder)
                    return
                }
                adapter.notifyItemChanged(positionToUpdate)
                return
            }
            adapter.notifyDataSetChanged()
        }
    }

    /** A tapped address row: its address is edited in place (OrderTemplateConsumer mode 0). */
    fun onAddressEdit(index: Int) {
        val templatePresenter = presenter
        // An index outside the address list is ignored.
        val address = templatePresenter.order.addresses.getOrNull(index) ?: return
        // The presenter's flag is set to true here and to false in onAddressAdd, and
        // selectedPosition records which slot is being edited.
        templatePresenter.flag = true
        templatePresenter.selectedPosition = index
        // An empty slot opens the search without a starting address.
        templatePresenter.viewState.editAddress(index, if (address.hasNoLocation()) null else address)
    }

    /** A row's remove action: the address leaves the route; a template keeps at least two. */
    fun onAddressRemove(index: Int) {
        val templatePresenter = presenter
        val addresses = templatePresenter.order.addresses
        // At most one address is removed, and only while more than two remain. For example,
        // removing index 1 from three addresses leaves two, while a list of two is left unchanged.
        if (addresses.size <= 2 || index !in addresses.indices) return
        templatePresenter.order = templatePresenter.order.copy(addresses = addresses.filterIndexed { i, _ -> i != index })
        templatePresenter.viewState.showAddresses(templatePresenter.order.addresses)
    }

    /** The add row: a new address is appended (or fills the first empty slot). */
    fun onAddressAdd(index: Int) {
        // Clears the presenter's flag before the add request, unlike onAddressEdit, which sets it.
        presenter.flag = false
        presenter.viewState.addAddress(index)
    }

    public override fun addAddress(index: Int) {
        val request = PointAddressRequest(null, index)
        addressResultLauncher.launch(request)
    }

    /**
     * -1 is Activity.RESULT_OK, so the caller sees the template as saved before the screen closes.
     */
    public override fun finishWithResult() {
        setResult(-1)
        finish()
    }

    companion object {
        const val NO_OFFSET = 0
    }
}
