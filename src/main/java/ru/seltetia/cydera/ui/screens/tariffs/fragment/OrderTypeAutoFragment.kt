/*
 * Shows a transparent bottom-sheet dialog where the user picks a car class and tariff for an
 * order: a pager with one page per class, a price line, and a card with the tariff's name,
 * description and availability hint. onCreate takes the interactors from the app component.
 * onCreateView binds the required child views. On the presenter's first use, it then reads the
 * arguments for mode, page and preselected tariff, and asks the view state to build the pages and
 * choose the starting one. After that the presenter drives the screen through the
 * OrderTypeAutoView methods, and pages report back through onPageTariffChanged. The chosen tariff
 * id leaves through forwardResult, and child sheets answer through deliverResult.
 */
package ru.seltetia.cydera.ui.screens.tariffs.fragment

import com.google.android.material.bottomsheet.BottomSheetDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout

import moxy.presenter.InjectPresenter
import moxy.presenterScope

import ru.seltetia.cydera.R
import ru.seltetia.cydera.mvp.presenter.type_auto.OrderTypeAutoPresenter
import ru.seltetia.cydera.ui.screens.tariffs.fastest.FastestTariffFragment
import ru.seltetia.cydera.ui.view.FontableTextView

import unnamed.DurationFormatter
import unnamed.ActionThunk
import unnamed.AppComponent
import unnamed.ComponentHolder
import unnamed.AppAlertDialog
import unnamed.BaseResultFragment
import unnamed.BecomeBusinessBinding
import unnamed.CarClass
import unnamed.DemandInfo
import androidx.core.view.ViewCompat
import unnamed.PreparingOrderInteractor
import unnamed.FindAddressRouter
import unnamed.FlowCollection
import unnamed.FlowLauncher
import unnamed.IconHelper
import unnamed.LambdaDispatcher
import unnamed.DialogBuilder
import unnamed.OptionsEditMode
import unnamed.OrderData
import unnamed.OrderInteractorImpl
import unnamed.DEFAULT_CALCULATION
import unnamed.calculator
import unnamed.OrderType
import unnamed.OrderTypeAutoView
import unnamed.OrderTypePagerAdapter
import unnamed.PageChangeListener
import unnamed.PaymentAmountFormatter
import unnamed.PromoInfo
import unnamed.UiMessageHandler
import unnamed.ServiceOrderItem
import unnamed.SettingsSpec
import unnamed.Tariff
import unnamed.TariffDetailsFragment
import unnamed.TariffInfo
import unnamed.TariffPage
import unnamed.TariffManager
import androidx.transition.TransitionManager
import unnamed.ViewBindingUtils
import unnamed.DensityUtils
import unnamed.isOneOf
import unnamed.trackFragment

class OrderTypeAutoFragment : BaseResultFragment(), OrderTypeAutoView {
    /**
     * Filled by Moxy through OrderTypeAutoFragment$$PresentersBinder. It must be set before
     * onCreateView reads it.
     */
    @InjectPresenter
    lateinit var presenter: OrderTypeAutoPresenter
    /**
     * Set in onCreate from the session's app component; the cast throws ClassCastException if the
     * provider returns another type.
     */
    lateinit var navigator: PreparingOrderInteractor
    lateinit var configStore: FindAddressRouter

    lateinit var tariffsInteractor: TariffManager

    /**
     * Null before onCreateView and after onDestroyView, so every UI method reaches views through
     * ?. and does nothing while no view exists.
     */
    var binding: BecomeBusinessBinding? = null

    /**
     * While false, each showOrderInfo call restarts the hint hide timer.
     */
    var hintDismissed: Boolean = false
    /**
     * Created lazily on the main looper by the first showOrderInfo; message 0 is the delayed hide,
     * cleared in onStop.
     */
    var autoHideHandler: Handler? = null

    /**
     * Last code passed to showError.
     */
    var errorCode: Int? = null
    /**
     * Last selectedTariff that setupPages received.
     */
    var tariffState: OrderData? = null
    /**
     * Built once on the first showError and reused, so repeated errors show the same dialog
     * instead of stacking new ones.
     */
    var errorDialog: AppAlertDialog? = null

    /**
     * Built once on the first showTariffDialog; only its message changes between calls.
     */
    var confirmDialog: AppAlertDialog? = null

    /**
     * Tariff named in the confirmation dialog currently or last shown.
     */
    var pendingTariff: Tariff? = null

    override fun getTheme(): Int = R.style.Landing_GO_TransparentBottomSheetDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A session router is created on each onCreate, and both remaining dependencies come from
        // it.
        val session = ComponentHolder.getAppComponent().createSessionRouter()
        val appComponent = session.appComponent as AppComponent
        navigator = appComponent.fastestRepositoryProvider.get() as PreparingOrderInteractor
        configStore = session.findAddressRouter()

        tariffsInteractor = appComponent.tariffsInteractorProvider.get() as TariffManager
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs before inflation, so it is called even if view binding later throws.
        trackFragment()

        (this.dialog as? BottomSheetDialog)?.behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        (this.dialog as? BottomSheetDialog)?.behavior?.isFitToContents = true
        (this.dialog as? BottomSheetDialog)?.behavior?.skipCollapsed = true
        (this.dialog as? BottomSheetDialog)?.behavior?.isHideable = true

        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_order_type_auto, container, false)
        // Each required child is looked up in turn; the id of the first missing one is reported
        binding = run {
            // The drag handle is only checked for presence; it is not kept in the binding.
            var id = R.id.drag_handle
            if ((ViewBindingUtils.findChildViewById(view, R.id.drag_handle) as BottomSheetDragHandleView?) != null) {
                id = R.id.order_type_auto_button
                val button = ViewBindingUtils.findChildViewById(view, R.id.order_type_auto_button) as MaterialButton?
                if (button != null) {
                    id = R.id.order_type_auto_constraint_layout
                    if ((ViewBindingUtils.findChildViewById(view, R.id.order_type_auto_constraint_layout) as ConstraintLayout?) != null) {
                        id = R.id.demand_icon
                        val demandIcon = ViewBindingUtils.findChildViewById(view, R.id.demand_icon) as ImageView?
                        if (demandIcon != null) {
                            id = R.id.card
                            val card = ViewBindingUtils.findChildViewById(view, R.id.card) as CardView?
                            if (card != null) {
                                id = R.id.extra_price
                                val extraPrice = ViewBindingUtils.findChildViewById(view, R.id.extra_price) as FontableTextView?
                                if (extraPrice != null) {
                                    id = R.id.description
                                    val description = ViewBindingUtils.findChildViewById(view, R.id.description) as FontableTextView?
                                    if (description != null) {
                                        id = R.id.order_type_auto_title
                                        val title = ViewBindingUtils.findChildViewById(view, R.id.order_type_auto_title) as FontableTextView?
                                        if (title != null) {
                                            id = R.id.order_type_auto_price_text
                                            val priceText = ViewBindingUtils.findChildViewById(view, R.id.order_type_auto_price_text) as FontableTextView?
                                            if (priceText != null) {
                                                id = R.id.hint
                                                val hint = ViewBindingUtils.findChildViewById(view, R.id.hint) as FontableTextView?
                                                if (hint != null) {
                                                    id = R.id.admin_pager
                                                    val pager = ViewBindingUtils.findChildViewById(view, R.id.admin_pager) as ViewPager?
                                                    if (pager != null) {
                                                        id = R.id.order_type_auto_divider
                                                        // The divider is kept as a plain View, so no cast
                                                        // can fail here.
                                                        val divider = ViewBindingUtils.findChildViewById(view, R.id.order_type_auto_divider)
                                                        if (divider != null) {
                                                            id = R.id.order_type_auto_tab_layout
                                                            val tabLayout = ViewBindingUtils.findChildViewById(view, R.id.order_type_auto_tab_layout) as TabLayout?
                                                            if (tabLayout != null) {
                                                                // The root is cast to ConstraintLayout, so the
                                                                // layout's top element must be one.
                                                                return@run BecomeBusinessBinding(
                                                                    view as ConstraintLayout,
                                                                    button,
                                                                    demandIcon,
                                                                    card,
                                                                    extraPrice,
                                                                    description,
                                                                    title,
                                                                    priceText,
                                                                    hint,
                                                                    pager,
                                                                    divider,
                                                                    tabLayout,
                                                                    4
                                                                )
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when a lookup returned null. At that point id holds the first missing
            // view, for example admin_pager if everything before it was found.
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        val p = presenter

        val type =
            arguments?.getString(ARG_MODE_NAME)?.let {
                // An unknown or absent name gives null, and the presenter's own orderType is then
                // kept.
                OrderType.values().firstOrNull { e -> e.name == it }
            }
        val showPage = arguments?.getString(ARG_SHOW_PAGE_NAME)?.let {
            CarClass.parse(it)
        }
        val selectedTariff = arguments?.run {
            // -1 stands for "no tariff", because getInt returns the default when the key is
            // missing.
            getInt(ARG_SELECTED_TA_ID, -1).takeIf { it != -1 }
        }

        // The presenter's car classes; page indexes below refer to positions in this list.
        val pages = p.cachedTariffs

        //create pages
        if (!p.isReady) {
            // The flag is set first so the block runs once per presenter. A view recreated for the
            // same presenter skips the setup.
            p.isReady = true

            val orderType = type ?: p.orderType
            p.orderType = orderType
            // EDIT and TEMPLATE modes never subscribe to live price calculation.
            if (!orderType.isOneOf(OrderType.EDIT, OrderType.TEMPLATE)) {
                val job = p.job
                // A new collector starts only if none is active, so calculation changes reach
                // onCalculationChanged once.
                if (job == null || !job.isActive) {
                    val calculationState = (p.orderInteractor() as OrderInteractorImpl).calculator().state
                    p.job = FlowLauncher.launchIn(
                        FlowCollection(calculationState, p::onCalculationChanged, 4),
                        p.presenterScope
                    )
                }
            }

            // Looked up in every mode, but it becomes the presenter's selection only in EDIT mode;
            // otherwise the selection is cleared.
            val selectedTariffData = selectedTariff?.let { p.tariffsInteractor.getTariff(it) }

            if (p.orderType == OrderType.EDIT && selectedTariffData != null) {
                p.setSelectedTariff(selectedTariffData.model.type)
            } else {
                p.setSelectedTariff(null)
            }
            // The default calculation's order data is used unless a preselected tariff replaces it
            // below.
            var data: OrderData = OrderInteractorImpl.DEFAULT_CALCULATION.orderData

            // A requested page counts only if it is among the cached classes; otherwise the code
            // acts as if no page was requested.
            val page = showPage?.takeIf { pages.contains(it) }
            //show selected tariff if not preset page
            if (page == null && selectedTariffData != null) {
                // The preselected tariff is shown only when no valid page was requested; a
                // requested page takes priority.
                data = ServiceOrderItem(
                    selectedTariffData.orderId,
                    selectedTariffData.model,
                    selectedTariffData.serviceId,
                    selectedTariffData.carClass
                )
            }

            p.viewState.setupPages(p.orderType, pages, data)

            // With pages [A, B, C] and showPage B, the pager opens at index 1. With no page, it
            // opens at the index of the class owning data's tariff, if that class is in the list.
            if (page != null) {
                val pageIndex = pages.indexOf(page)
                if (pageIndex != -1) {
                    p.viewState.setCurrentPage(pageIndex)
                }
            } else {
                val selectedTariffServiceClass = p.tariffsInteractor.getTariff(data.tariffId())?.carClass
                if (selectedTariffServiceClass != null) {
                    val pageIndex = pages.indexOf(selectedTariffServiceClass)
                    if (pageIndex != -1) {
                        p.viewState.setCurrentPage(pageIndex)
                    }
                }
            }
        }
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is cleared first, so later presenter calls become no-ops. Both dialogs are
        // dismissed because their context goes away with the view.
        binding = null

        errorDialog?.dismiss()

        confirmDialog?.dismiss()
    }

    override fun onStop() {
        super.onStop()
        // Drops the pending hide message so it does not fire while the fragment is stopped.
        autoHideHandler?.removeMessages(0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.run {
            // 30 dp is converted to pixels so the button's elevation is the same on every screen
            // density.
            ViewCompat.setElevation(button, DensityUtils.dpToPx(30f).toFloat())
            button.setOnClickListener {
                presenter.onApplyTypeAutoClick()
            }
        }

        // Stretches the parent container to full height so the sheet can fill the screen.
        val layoutParams = (view.parent as? ViewGroup)?.layoutParams?.apply {
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        (view.parent as? ViewGroup)?.layoutParams = layoutParams
    }


    /**
     * On later calls only errorCode is updated and the existing dialog is shown again. Without a
     * context on the first call, nothing is built or shown.
     */
    fun showError(error: Int) {
        this.errorCode = error
        if (errorDialog == null) {
            context?.let {
                val builder = DialogBuilder(AppAlertDialog(it), 4)
                builder.setButtonText(R.string.dialog_ok)
                // The negative button goes through LambdaDispatcher; the positive button has no
                // listener.
                builder.setNegativeButton(R.string.dialog_change, LambdaDispatcher(this, 1))
                builder.setPositiveButton(R.string.dialog_retry, null)
                builder.setMessage(R.string.type_auto_error_code)

                errorDialog = builder.buildDialog()
            }
        }
        errorDialog?.show()
    }

    /**
     * Does nothing without a context. pendingTariff is set before the dialog shows, so the
     * dialog's handlers see the tariff named in its message.
     */
    fun showTariffDialog(cl: Tariff) {
        context?.let { ctx ->

            if (confirmDialog == null) {
                val builder = DialogBuilder(AppAlertDialog(ctx), 4)
                builder.setButtonText(R.string.dialog_ok)
                builder.setNegativeButton(R.string.all_cancel, ActionThunk(this, ctx, 7))
                builder.setPositiveButton(R.string.action_choose, null)
                confirmDialog = builder.buildDialog()
            }

            pendingTariff = cl

            confirmDialog?.setMessage(ctx.getString(R.string.tip_choose_tariff_for_confirm, cl.name))
            confirmDialog?.show()
        }

    }

    /**
     * Courier tariffs open the fastest-tariff sheet with no arguments. Any other tariff opens the
     * details sheet, with the tariff passed as a Parcelable under ARG_CAR_CLASS.
     */
    fun showTariffDetails(tariff: Tariff) {
        if (tariffsInteractor.isCourierId(tariff.id)) {
            FastestTariffFragment().show(
                childFragmentManager,
                "tag_fastest_tariff"
            )
        } else {
            TariffDetailsFragment()
                .apply {
                    arguments = Bundle().apply {
                        putParcelable("ARG_CAR_CLASS", tariff)
                    }
                }
                .show(
                    childFragmentManager,
                    "TAG_FRAGMENT_TARIFF_DETAILS"
                )
        }

    }

    override fun showRequiredOptions(
        mode: OptionsEditMode,
        tariff: Tariff,
        optionIds: Set<Int>
    ) {
        // Shown under its tag in the child fragment manager; it answers through deliverResult with
        // RESULT_TAG_TARIFF_REQUIRED_OPTIONS.
        SettingsSpec.newTariffRequiredOptionsFragment(
            mode,
            tariff,
            optionIds
        )
            .show(
                childFragmentManager,
                TAG_FRAGMENT_TYPE_AUTO_REQUIRED_OPTIONS
            )
    }

    /**
     * Shows only the price line, holding "..." until showPrice or hideContent replaces it.
     */
    override fun showLoading() {
        binding?.run {
            priceText.visibility = View.VISIBLE
            extraPrice.visibility = View.GONE
            demandIcon.visibility = View.GONE

            priceText.text = "..."
        }
    }

    /**
     * The branches are checked in order, so an enabled price never uses the required format even
     * when isRequired is also true. Only the last branch applies taximeterType and can show the
     * extra-price line and the demand icon.
     */
    override fun showPrice(price: DemandInfo) {
        val enabled = price.isEnabled
        val count = price.count
        val demand = price.demandType

        when {
            enabled -> {
                binding?.priceText?.visibility = View.VISIBLE
                binding?.extraPrice?.visibility = View.GONE
                binding?.demandIcon?.visibility = View.GONE

                binding?.priceText?.text = getString(
                    R.string.tariff_item_syntax,
                    PaymentAmountFormatter(requireContext(), count)
                        .format2()
                )
            }
            price.isRequired -> {
                binding?.priceText?.visibility = View.VISIBLE
                binding?.extraPrice?.visibility = View.GONE
                binding?.demandIcon?.visibility = View.GONE

                binding?.priceText?.text = getString(
                    R.string.tariff_item_syntax_reqired,
                    PaymentAmountFormatter(requireContext(), count)
                        .format2()
                )
            }
            else -> {
                binding?.priceText?.visibility = View.VISIBLE

                binding?.priceText?.text = requireContext().let { c ->
                    PaymentAmountFormatter(c, count)
                        .also {
                            it.type = price.taximeterType
                        }
                        .format2()
                }

                // A level of 0 or less hides the extra line. A positive level, say 50, is
                // formatted into promo_extra_info.
                price.level
                    .takeIf { it > 0 }
                    ?.run {
                        binding?.extraPrice?.visibility = View.VISIBLE
                        binding?.extraPrice?.text = getString(
                            R.string.promo_extra_info,
                            PaymentAmountFormatter(requireContext(), this)
                                .format2()
                        )
                    }
                    ?: binding?.run {
                        extraPrice.visibility = View.GONE
                    }

                // PromoInfo.NO hides the icon; any other demand type gets the icon that IconHelper
                // maps it to.
                if (demand == PromoInfo.NO) {
                    binding?.demandIcon?.visibility = View.GONE
                } else {
                    binding?.demandIcon?.visibility = View.VISIBLE
                    binding?.demandIcon?.setImageResource(IconHelper.getDemandIcon(demand))
                }

            }
        }
    }

    /**
     * Hides the price, extra-price and demand views; the card and pager are left as they are.
     */
    override fun hideContent() {
        binding?.run {
            priceText.visibility = View.GONE
            extraPrice.visibility = View.GONE
            demandIcon.visibility = View.GONE
        }
    }

    /**
     * Builds a fresh adapter on each call, which replaces any earlier page set.
     */
    override fun setupPages(
        mode: OrderType,
        pages: List<CarClass>,
        selectedTariff: OrderData?
    ) {
        tariffState = selectedTariff

        binding?.run {
            pager.apply {
                val pagerAdapter = OrderTypePagerAdapter(
                    this@OrderTypeAutoFragment,
                    context,
                    pages,
                    mode,
                    childFragmentManager
                )
                adapter = pagerAdapter
                // Keeps every page alive off-screen, so selectPageTariff can reach any page's
                // fragment through the adapter.
                offscreenPageLimit = pagerAdapter.pageCount

                addOnPageChangeListener(PageChangeListener(pager, this@OrderTypeAutoFragment))
            }
        }

        // Tabs and divider appear only for two or more pages; a single page hides both.
        if (pages.size > 1) {
            //tabs
            binding?.tabLayout?.visibility = View.VISIBLE
            binding?.tabLayout?.setupWithViewPager(binding?.pager)
            binding?.divider?.visibility = View.VISIBLE
        } else {
            binding?.tabLayout?.visibility = View.GONE
            binding?.divider?.visibility = View.GONE
        }
    }

    /**
     * The tariff id goes under EXTRA_TYPE_AUTO_ID_INT with the selected tag; closeOnSend is passed
     * on unchanged.
     */
    override fun sendTypeAutoResult(selectedTariffId: Int, closeOnSend: Boolean) {
        val bundle = Bundle()
        bundle.putInt(EXTRA_TYPE_AUTO_ID_INT, selectedTariffId)

        forwardResult(bundle, RESULT_TAG_TYPE_AUTO_SELECTED, closeOnSend)
    }

    /**
     * Both known child tags close this sheet only when closeOnSend is true; other tags are
     * ignored.
     */
    override fun deliverResult(data: Bundle?, tag: String, closeOnSend: Boolean) {
        val p = presenter
        when (tag) {
            RESULT_TAG_FASTEST_DETAILS -> {
                if (closeOnSend) {
                    p.viewState.close()
                }
            }
            "RESULT_TAG_TARIFF_REQUIRED_OPTIONS" -> {
                if (closeOnSend) {
                    p.viewState.close()
                }
            }
        }
    }

    override fun close() {
        dismiss()
    }

    override fun showOrderInfo(data: TariffInfo) {
        binding?.run {
            // Animates the card's size and content changes caused by the text updates below.
            TransitionManager.beginDelayedTransition(card, null)

            title.text = data.tariffName
            description.text = data.tariffDescription
            // Scrolls the description back to its top so a new tariff's text is not shown
            // mid-scroll.
            description.scrollY = 0

            if (data.available) {
                hint.text = getString(R.string.word_available)
            } else {
                // When the tariff is unavailable, the hint shows the ETA in minutes, formatted
                // with the root view's context.
                hint.text = DurationFormatter.formatDurationAuto(this.root.context, data.eta.minutes)
            }

            if (autoHideHandler == null) {
                autoHideHandler = Handler(Looper.getMainLooper(), UiMessageHandler(this@OrderTypeAutoFragment, 9))
            }
            // Each call removes the pending hide message and posts a new one. For example, calls
            // at 0 s and 2 s make the hide fire at 5 s, 3 s after the latest call.
            if (!hintDismissed) {
                autoHideHandler?.removeMessages(0)
                autoHideHandler?.sendEmptyMessageDelayed(0, TIMEOUT_PANEL_DISAPPEAR)
            }
        }
    }

    /**
     * Without a binding pos is -1, and getOrNull(-1) returns null, so nothing updates. Only
     * changes from the page currently shown refresh the ETA.
     */
    fun onPageTariffChanged(tariff: CarClass?, data: OrderData?) {
        val pos = binding?.pager?.currentItem ?: -1
        if (tariff == null) {
            return
        }
        if (tariff == presenter.cachedTariffs.getOrNull(pos)) {
            presenter.updateEta(data)
        }
    }

    override fun showCard() {
        binding?.card?.visibility = View.VISIBLE
    }

    /**
     * Does nothing if the class is not in the cached list or the adapter holds no TariffPage at
     * that position.
     */
    fun selectPageTariff(page: CarClass, tariff: OrderData) {
        val pos = presenter.cachedTariffs.indexOf(page)
        if (pos < 0) {
            return
        }

        val fragment = (binding?.pager?.adapter as? OrderTypePagerAdapter)
            ?.fragmentHolder?.get(pos) as? TariffPage
        if (fragment != null) {
            // Any Throwable from switching the page or selecting the tariff is caught and dropped,
            // so the sheet stays open.
            try {
                binding?.pager?.currentItem = pos
                fragment.selectTariff(tariff)
            } catch (e: Throwable) {
            }
        }
    }

    override fun hideCard() {
        binding?.card?.visibility = View.GONE

    }

    /**
     * Ignored while no view exists.
     */
    override fun setCurrentPage(pageIndex: Int) {
        binding?.let {
            it.pager.setCurrentItem(pageIndex)
        }
    }

    companion object {
        const val TAG_FRAGMENT_TYPE_AUTO_REQUIRED_OPTIONS = "TAG_FRAGMENT_TYPE_AUTO_REQUIRED_OPTIONS"
        const val RESULT_TAG_TYPE_AUTO_SELECTED = "RESULT_TAG_TYPE_AUTO_SELECTED"

        const val RESULT_TAG_FASTEST_DETAILS = "RESULT_TAG_FASTEST_DETAILS"

        const val EXTRA_TYPE_AUTO_ID_INT = "EXTRA_TYPE_AUTO_ID_INT"

        const val ARG_MODE_NAME = "ARG_MODE_NAME"
        const val ARG_SHOW_PAGE_NAME = "ARG_SHOW_PAGE_NAME"
        const val ARG_SELECTED_TA_ID = "ARG_SELECTED_TA_ID"

        /**
         * The hint hide delay, 3000 ms.
         */
        const val TIMEOUT_PANEL_DISAPPEAR = 3000L
    }
}
