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
import androidx.recyclerview.widget.RecyclerView
import moxy.presenter.InjectPresenter
import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.MLinearLayoutManager
import ru.seltetia.cydera.ui.screens.movers.OrderMoversFragment
import unnamed.ActivityConfigurator
import unnamed.AddressEntity
import unnamed.AddressItemCallback
import unnamed.ArrayUtils
import unnamed.BaseActivity
import unnamed.ComponentHolder
import unnamed.DensityUtils
import unnamed.Dialog2
import unnamed.DriverHelpType
import unnamed.InsetsCallback
import unnamed.ItemBinding2
import unnamed.ItemPopup
import unnamed.CarouselItemType as ItemType
import unnamed.ManualAddressRequest
import unnamed.MoversResult
import unnamed.MultiLambda
import unnamed.OptionMenuHandler
import unnamed.OptionsAvailability
import unnamed.OptionsDialogs
import unnamed.OptionsResult
import unnamed.OptionsViewData
import unnamed.OrderItemTypes
import unnamed.OrderItemsAdapter
import unnamed.OrderMode
import unnamed.FavoriteTemplate
import unnamed.OrderTemplateAdapter
import unnamed.OrderTemplateView
import unnamed.OrderTime
import unnamed.ParcelableExtras
import unnamed.PaymentInfo
import unnamed.PaymentLabels
import unnamed.PaymentMethodSelection
import unnamed.PaymentType
import unnamed.PlaceFactory
import unnamed.PreparingOrderInteractor
import unnamed.PreparingOrderInteractorImpl
import unnamed.ProgressCancelCallback
import unnamed.ProgressDialogs
import unnamed.RentTimeViewHolder
import unnamed.ResultContract
import unnamed.ServiceKind
import unnamed.StrokeBuilder
import unnamed.TariffItemEvent
import unnamed.TariffManager
import unnamed.TemplateResultCallback
import unnamed.TextItem
import unnamed.TextItemState
import unnamed.TypeAutoDialogs
import unnamed.TypeAutoMode
import unnamed.ViewFinder
import unnamed.ViewUtils
import unnamed.WindowHelper

class OrderTemplateActivity : BaseActivity(), OrderTemplateView, OptionMenuHandler {
    lateinit var binding: ItemBinding2
    lateinit var tariffsInteractor: TariffManager

    lateinit var preparingOrderInteractor: PreparingOrderInteractor

    var addressesAdapter: OrderItemsAdapter? = null
    var optionsAdapter: OrderTemplateAdapter? = null
    var pendingClickedView: View? = null
    var timePickerPopup: ItemPopup? = null
    var timePickerDialog: TimePickerDialog? = null
    var typePopup: ItemPopup? = null
    var pendingRequestCode = -1
    var progressDialog: Dialog2? = null

    @InjectPresenter
    lateinit var presenter: OrderTemplatePresenter

    /**
     * The launchers are registered as property initializers, so registration happens before the
     * activity is started, which registerForActivityResult requires.
     */
    val addressResultLauncher = registerForActivityResult(ResultContract(4), TemplateResultCallback(this, 0))

    val paymentResultLauncher = registerForActivityResult(ResultContract(6), TemplateResultCallback(this, 1))

    public override fun showTimePicker(time: OrderTime) {
        // The popup is built on the first call only. The items and callback created then are
        // reused by every later call.
        if (timePickerPopup == null) {
            val popup = ItemPopup(this, MultiLambda(14, this, time))
            timePickerPopup = popup
            val now = TextItemState(0)
            now.setTextFromResource(this, 2131887456)
            val scheduled = TextItemState(1)
            scheduled.setTextFromResource(this, 2131886191)
            popup.setItems(listOf(now, scheduled))
        }
        val anchor = pendingClickedView
        // The popup is shown only when a row click has stored an anchor view.
        if (anchor != null) {
            timePickerPopup?.showAnchoredTo(anchor, false)
        }
    }

    public override fun editAddress(index: Int, address: AddressEntity?) {
        val request = ManualAddressRequest(index, address)
        addressResultLauncher.launch(request)
    }

    public override fun showOptions(tariffId: Int, selected_ids: IntArray) {
        OptionsDialogs.newInstance(OrderMode.TEMPLATE, null, tariffId, selected_ids, emptySet())
                .show(supportFragmentManager, "TAG_FRAGMENT_OPTIONS")
    }

    public override fun showTypeAuto(tariffId: Int) {
        TypeAutoDialogs.newInstance(TypeAutoMode.TEMPLATE, null, tariffId, 2)
                .show(supportFragmentManager, "TAG_FRAGMENT_TYPE_AUTO")
    }

    public override fun showPaymentMethod(tariffId: Int, paymentType: PaymentType, token: String?) {
        val request = PaymentMethodSelection(tariffId, paymentType, token)
        paymentResultLauncher.launch(request)
    }

    public override fun showEmptyError() {
        Toast.makeText(this, 2131886792, Toast.LENGTH_SHORT).show()
    }

    public override fun showOrder(data: OptionsViewData) {
        val adapter = optionsAdapter
        if (adapter != null) {
            val context = adapter.context
            val items = adapter.items
            adapter.data = data
            val service = adapter.tariffsInteractor.findService(data.order.tariffId)
            val itemTypes = OrderItemTypes.forService(
                    service ?: (adapter.preparingOrderInteractor as PreparingOrderInteractorImpl).serviceType,
                    false
            )
            // The list is rebuilt in full on every order update: header, tariff, the optional rent
            // time and movers rows, a second header, then date, payment and options. The full
            // refresh is needed because positions shift when the optional rows appear or vanish.
            items.clear()
            items.add(TextItem(context.getString(2131886588)))
            items.add(TariffItemEvent(ItemType.TARIFF))

            if (itemTypes.contains(ItemType.RENT_TIME)) {
                items.add(TariffItemEvent(ItemType.RENT_TIME))
            }

            if (itemTypes.contains(ItemType.MOVERS)) {
                items.add(TariffItemEvent(ItemType.MOVERS))
            }

            items.add(TextItem(context.getString(2131886587)))
            items.add(TariffItemEvent(ItemType.DATE))
            items.add(TariffItemEvent(ItemType.PAYMENT))
            items.add(TariffItemEvent(ItemType.OPTIONS))
            adapter.notifyDataSetChanged()
        }
    }

    public override fun setTitleDefault() {
        supportActionBar?.setTitle(2131886589)
    }

    public override fun showLoadError() {
        Toast.makeText(this, 2131886747, Toast.LENGTH_SHORT).show()
    }

    public override fun hideProgress() {
        progressDialog?.dismiss()
    }

    /**
     * Results with resultCode false are ignored entirely, and so are unknown tags.
     */
    override fun onFragmentResult(data: Bundle?, tag: String, resultCode: Boolean) {
        val templatePresenter = presenter
        if (resultCode) {
            when (tag) {
                "RESULT_TAG_ORDER_MOVERS" -> {
                    val result = if (data != null) {
                        ParcelableExtras.getParcelable(data, "extra_movers_result", MoversResult::class.java) as MoversResult?
                    } else {
                        null
                    }
                    if (result != null) {
                        val count = result.count
                        val type = result.type
                        // The result is dropped only when the type is UNIVERSAL or TAKELAJ and the
                        // count is 0 or less. Other types are accepted with any count.
                        if (!ArrayUtils.isAnyOf(type, arrayOf(DriverHelpType.UNIVERSAL, DriverHelpType.TAKELAJ)) || count > 0) {
                            val order = templatePresenter.order
                            val tariff = templatePresenter.tariffsInteractor.findTariff(templatePresenter.order.tariffId)
                            // An unknown tariff passes a limit of 0 to adjustCount.
                            val limit = tariff?.moversLimit ?: 0
                            templatePresenter.order = order.copy(
                                    moversType = result.type,
                                    moversCount = templatePresenter.moversValidator.adjustCount(count, limit, type)
                            )
                            templatePresenter.updateView()
                        }
                    }
                }

                "RESULT_TAG_TYPE_AUTO_SELECTED" -> {
                    // -1 covers both a missing bundle and a missing extra. In either case the
                    // order is left unchanged.
                    val typeAutoId = data?.getInt("EXTRA_TYPE_AUTO_ID_INT", -1) ?: -1
                    if (typeAutoId != -1) {
                        val currentTariff = templatePresenter.tariffsInteractor.findTariff(templatePresenter.order.tariffId)
                        val newTariff = templatePresenter.tariffsInteractor.findTariff(typeAutoId)
                        // An id that matches no tariff leaves the order untouched.
                        if (newTariff != null) {
                            // Categories are compared by reference. A current tariff that cannot
                            // be found counts as a different category.
                            if (currentTariff?.category() !== newTariff.category()) {
                                // another category: options and payment are reset
                                val order = templatePresenter.order
                                // For a new template, rent time resets to the default for the
                                // tariff id still in the order, which is the old one because
                                // tariffId is replaced below. In edit mode the saved value is
                                // kept. Either value is rechecked against the new tariff further
                                // down.
                                val rentTime = if (!templatePresenter.isEditMode) {
                                    templatePresenter.rentTimeConfig(templatePresenter.order.tariffId).defaultValue
                                } else {
                                    templatePresenter.order.rentTime
                                }
                                // Payment falls back to cash, with token, label and method
                                // cleared.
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
                                val optionsValidator = templatePresenter.optionsValidator
                                val tariffId = newTariff.id()
                                val serviceId = newTariff.serviceId
                                val selectedOptions = templatePresenter.order.options
                                val keptOptions: Collection<Int> = if (selectedOptions.isEmpty()) {
                                    emptySet()
                                } else {
                                    val list = ArrayList(selectedOptions)
                                    var index = 0
                                    // Options not available for the new tariff and service are
                                    // removed in place. The index advances only when an item is
                                    // kept, so a removal never skips the next element. Example:
                                    // [3, 5, 7] with 5 unavailable becomes [3, 7].
                                    while (index < list.size && list.isNotEmpty()) {
                                        val availability = optionsValidator.availability as OptionsAvailability
                                        if (availability.isAvailable(list[index], serviceId, tariffId)) {
                                            index++
                                            continue
                                        }
                                        list.removeAt(index)
                                    }
                                    list
                                }
                                // A size change is the only sign that something was removed. The
                                // order is copied only then.
                                if (keptOptions.size != templatePresenter.order.options.size) {
                                    templatePresenter.order = templatePresenter.order.copy(options = HashSet(keptOptions))
                                }
                            }
                            // The tariff id is replaced only after the category check and option
                            // filtering, because both read the old tariff id from the order.
                            templatePresenter.order = templatePresenter.order.copy(tariffId = typeAutoId)
                            // For any kind other than GRUZ, TOW_TRUCK_GRUZ and TOW_TRUCK_TAXI,
                            // rent time and movers are cleared.
                            if (newTariff.category().kind != ServiceKind.GRUZ
                                    && newTariff.category().kind != ServiceKind.TOW_TRUCK_GRUZ
                                    && newTariff.category().kind != ServiceKind.TOW_TRUCK_TAXI) {
                                templatePresenter.order = templatePresenter.order.copy(
                                        rentTime = 0,
                                        moversType = DriverHelpType.NO,
                                        moversCount = 0
                                )
                            } else {
                                val config = templatePresenter.rentTimeConfig(typeAutoId)
                                // A rent time of 0, or one not among the new tariff's values,
                                // becomes that tariff's default. Example: with values [2, 3, 4], a
                                // saved 6 becomes the default.
                                if (templatePresenter.order.rentTime == 0
                                        || !config.values.contains(templatePresenter.order.rentTime)) {
                                    templatePresenter.order = templatePresenter.order.copy(rentTime = config.defaultValue)
                                }
                                val order = templatePresenter.order
                                val moversType = templatePresenter.order.moversType
                                // The movers count is re-adjusted to the new tariff's limit, using
                                // the current movers type.
                                templatePresenter.order = order.copy(
                                        moversCount = templatePresenter.moversValidator.adjustCount(
                                                templatePresenter.order.moversCount,
                                                newTariff.moversLimit,
                                                moversType
                                        )
                                )
                            }
                            templatePresenter.updateView()
                        }
                    }
                }

                "RESULT_TAG_ORDER_OPTIONS" -> {
                    val result = if (data != null) {
                        ParcelableExtras.getParcelable(data, "EXTRA_RESULT", OptionsResult::class.java) as OptionsResult?
                    } else {
                        null
                    }
                    val order = templatePresenter.order
                    // A missing result clears every option instead of keeping the previous
                    // selection.
                    templatePresenter.order = order.copy(options = result?.selectedIds ?: emptySet())
                    templatePresenter.updateView()
                }
            }
        }
    }

    public override fun showDialogProgress() {
        // The progress dialog is created once and reused by later calls.
        if (progressDialog == null) {
            progressDialog = ProgressDialogs.create(this, ProgressCancelCallback(this, 0))
        }
        progressDialog?.show()
    }

    override fun onCreate(bundle: Bundle?) {
        // Decor fitting is turned off before super.onCreate. Content then draws under the system
        // bars, and insets are applied to the root further down.
        WindowHelper.setDecorFitsSystemWindows(window, false)
        super.onCreate(bundle)
        ActivityConfigurator.configure(this)
        val appComponent = ComponentHolder.getAppComponent()
        this.tariffsInteractor = appComponent.tariffsInteractorProvider.get() as TariffManager
        this.preparingOrderInteractor = appComponent.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
        val root = layoutInflater.inflate(2131492921, null, false)
        // missingId moves ahead before each lookup so the exception can name the exact view that
        // is absent.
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
                        supportActionBar?.setTitle(2131886590)
                        ViewUtils.applyInsets(binding.root as FrameLayout, InsetsCallback(this, 1))
                        addressesAdapter = OrderItemsAdapter(
                                this,
                                AddressItemCallback(this, 0),
                                AddressItemCallback(this, 1),
                                AddressItemCallback(this, 2)
                        )
                        (binding.secondList as RecyclerView).isNestedScrollingEnabled = false
                        (binding.secondList as RecyclerView).layoutManager = MLinearLayoutManager()
                        (binding.secondList as RecyclerView).adapter = addressesAdapter
                        val builder = StrokeBuilder(this)
                        builder.applyDefaults()
                        builder.setThickness(DensityUtils.dpToPx(1f))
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
                        // The order is set only once. If the presenter already holds an order when
                        // the activity is recreated, the intent's template is ignored and the
                        // edits in progress are kept.
                        if (!hasOrder) {
                            var template = if (launchIntent != null) {
                                ParcelableExtras.getParcelableExtra(launchIntent, "EXTRA_TEMPLATE_OBJ", FavoriteTemplate::class.java) as FavoriteTemplate?
                            } else {
                                null
                            }
                            // This is captured before a missing template is replaced by a blank
                            // one, so only a template passed in the intent counts as editing.
                            val isEdit = template != null
                            if (template == null) {
                                val tariffSettings = PreparingOrderInteractorImpl.bookingState.tariffSettings
                                // 2000000 means that no tariff has been saved
                                val tariffId = tariffSettings.tariffId().takeIf { it != 2000000 }
                                        ?: templatePresenter.tariffsInteractor
                                                .findTariffByType(null, tariffSettings.serviceSelection().type)?.id()
                                        ?: tariffSettings.tariffId()
                                // A new template starts with two empty address slots, cash
                                // payment, no options and no movers.
                                val addresses = arrayListOf(PlaceFactory.empty(), PlaceFactory.empty())
                                val rentTime = templatePresenter.rentTimeConfig(
                                        PreparingOrderInteractorImpl.bookingState.tariffSettings.tariffId()
                                ).defaultValue
                                template = FavoriteTemplate(
                                        null, addresses, emptySet(), tariffId, PaymentType.CASH, null, null, null,
                                        OrderTime(), rentTime, DriverHelpType.NO, 0, null, null, null, null
                                )
                            }
                            templatePresenter.order = template
                            // Only edit mode switches to the default title. New templates keep the
                            // title set during setup.
                            if (isEdit) {
                                templatePresenter.viewState.setTitleDefault()
                            }
                        }
                        // This runs on every creation, including when the order was already
                        // present, so both lists are rebuilt from the presenter's order.
                        templatePresenter.viewState.showAddresses(templatePresenter.order.addresses)
                        templatePresenter.updateView()
                        return
                    }
                }
            }
        }
        // Reached only when a lookup returned null. missingId always holds the id of the lookup
        // that failed, because each nested step advances it before searching.
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }

    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(2131623940, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dialogs still showing are dismissed here so their windows do not outlive the activity.
        timePickerDialog?.dismiss()
        progressDialog?.dismiss()
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any item other than save, including the up arrow, finishes the activity. super is called
        // in both cases.
        if (item.itemId == R.id.save_btn) {
            presenter.save()
        } else {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    public override fun on_option_item_click(view: View) {
        // The anchor is cleared first and set again only for a row with a known type. A stale view
        // therefore never anchors the time popup.
        pendingClickedView = null
        val index = (view.parent as? RecyclerView)?.getChildAdapterPosition(view) ?: RecyclerView.NO_POSITION
        // A negative index ignores the click.
        if (index >= 0) {
            val adapter = optionsAdapter
            val type = if (adapter != null) {
                (adapter.items.getOrNull(index) as? TariffItemEvent)?.item
            } else {
                null
            }
            if (type != null) {
                pendingClickedView = view
                val templatePresenter = presenter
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
                        // A stored payment method takes priority and is passed with its own type
                        // and label summary. Otherwise the stored type is used, with the token or,
                        // failing that, the label.
                        val paymentInfo = templatePresenter.order.paymentInfo as? PaymentInfo
                        if (paymentInfo != null) {
                            val paymentType = paymentInfo.paymentType()
                            val summary = PaymentLabels.of(paymentInfo)
                            templatePresenter.viewState.showPaymentMethod(templatePresenter.order.tariffId, paymentType, summary)
                            return
                        }
                        val paymentType = templatePresenter.order.paymentType
                        val token = templatePresenter.order.bankCardId ?: templatePresenter.order.companyId
                        templatePresenter.viewState.showPaymentMethod(templatePresenter.order.tariffId, paymentType, token)
                    }

                    ItemType.OPTIONS -> {
                        val selected = templatePresenter.order.options.toIntArray()
                        templatePresenter.viewState.showOptions(templatePresenter.order.tariffId, selected)
                    }

                    else -> {}
                }
            }
        }
    }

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
        showMessage(2131887770)
    }

    public override fun showMoversEdit(tariffId: Int, count: Int, moversType: DriverHelpType) {
        val fragment = OrderMoversFragment()
        val bundle = Bundle()
        bundle.putString("ARG_MODE", "EDIT")
        bundle.putInt("ARG_TARIFF_ID", tariffId)
        if (moversType != null) {
            bundle.putInt("ARG_MOVERS_TYPE", moversType.code)
        }
        bundle.putInt("ARG_MOVERS_COUNT", count)
        fragment.arguments = bundle
        fragment.show(supportFragmentManager, "TAG_FRAGMENT_LOADERS")
    }

    public override fun updateRentTime(data: OptionsViewData) {
        val adapter = optionsAdapter
        if (adapter != null) {
            adapter.data = data
            // If a rent time row exists, only that row is refreshed: rebound directly when its
            // holder is a RentTimeViewHolder, otherwise marked changed. Without such a row the
            // whole list is refreshed.
            val positionToUpdate = adapter.items.indexOfFirst { (it as? TariffItemEvent)?.item == ItemType.RENT_TIME }
            if (positionToUpdate != -1) {
                val holder = adapter.recyclerView?.findViewHolderForAdapterPosition(positionToUpdate)
                if (holder is RentTimeViewHolder) {
                    adapter.bindRentTime(holder)
                    return
                }
                adapter.notifyItemChanged(positionToUpdate)
                return
            }
            adapter.notifyDataSetChanged()
        }
    }

    public override fun addAddress(index: Int) {
        val request = ManualAddressRequest(index, null)
        addressResultLauncher.launch(request)
    }

    public override fun finishWithResult() {
        // -1 is Activity.RESULT_OK.
        setResult(-1)
        finish()
    }

    companion object {
        const val NO_OFFSET = 0
    }
}
