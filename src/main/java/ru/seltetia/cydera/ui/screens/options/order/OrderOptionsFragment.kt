/*
 * Shows a bottom sheet where the user picks order options, acting as the Moxy view for
 * OrderOptionsPresenter. onCreate takes the interactors from the app component, onCreateView
 * inflates the layout and gathers its views into the binding, and onViewCreated wires the list
 * adapter and click handlers, then seeds the presenter from the arguments and starts its loading
 * job. After that the presenter drives the sheet through the OrderOptionsView methods, which
 * update lists, hints and message box states and show dialogs built on first use. View updates go
 * through null-safe binding calls, so once onDestroyView clears the binding they change nothing,
 * and returnResult hands the chosen options back before closing.
 */
package ru.seltetia.cydera.ui.screens.options.order

import ru.seltetia.cydera.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import unnamed.trackFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import unnamed.ComponentHolder
import android.os.Build
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.button.MaterialButton

import moxy.presenter.InjectPresenter
import moxy.presenterScope

import ru.seltetia.cydera.common.MLinearLayoutManager
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.MMessageBox
import ru.seltetia.cydera.ui.view.circular_progress.CircularProgressView

import unnamed.AppComponent
import unnamed.AppConfig
import unnamed.SpannableTextBuilder
import unnamed.AppFlavor
import unnamed.AppModule
import unnamed.ArrayUtils as ArrayChecks
import unnamed.BaseResultFragment
import androidx.core.os.BundleCompat
import unnamed.CallHandler
import unnamed.OrderOptionsCallback
import unnamed.CallbackDispatcher2
import unnamed.CallbackDispatcher3
import unnamed.CarOption
import unnamed.OptionBase
import unnamed.CarouselItemType
import kotlinx.coroutines.launch
import androidx.recyclerview.widget.DiffUtil
import unnamed.DiffCallback2
import androidx.recyclerview.widget.SimpleItemAnimator
import unnamed.AppAlertDialog
import unnamed.DurationFormatter
import unnamed.HighlightSpan
import unnamed.IdCountPair
import unnamed.ViewUtils as InsetsUtils
import unnamed.NearTime
import unnamed.OnTouchListenerAdapter
import unnamed.OptionsInteractor
import unnamed.OptionsSelection
import unnamed.OrderItemMapper
import unnamed.OrderNoteView
import unnamed.OrderOptionsView
import unnamed.OrderOptionsClickListener
import unnamed.OrderOptionsLoaderCoroutine
import unnamed.OrderOptionsMode
import unnamed.PhoneInputDialog
import unnamed.PreparingOrderAdapter
import unnamed.PreparingOrderInteractor
import unnamed.PreparingOrderInteractorImpl
import unnamed.SelectedOptions
import unnamed.Tariff
import unnamed.TypedWrapper
import unnamed.VehicleType
import unnamed.ViewBindingUtils
import unnamed.WindowInsetsPaddingHandler

/**
 * Each dialog field is built on its first show call and then kept, so later calls reuse the same
 * instance and only replace its message before showing it again.
 */
class OrderOptionsFragment : BaseResultFragment(), OrderOptionsView {
    @InjectPresenter
    lateinit var presenter: OrderOptionsPresenter

    /**
     * Holds the views gathered in onCreateView; it is null before that and again after
     * onDestroyView, which is why every use goes through a safe call.
     */
    var binding: PhoneInputDialog? = null
    var adapter: PreparingOrderAdapter? = null

    /**
     * Replaced on every showTariff call, even when the dialog could not be built because no
     * context was attached.
     */
    var selectedTariff: Tariff? = null
    var warningDialog: AppAlertDialog? = null
    var tariffDialog: AppAlertDialog? = null
    var countableOptionsDialog: AppAlertDialog? = null
    var countLimitDialog: AppAlertDialog? = null
    /**
     * Unlike the AppAlertDialog fields, this input dialog is released rather than dismissed when
     * the view is destroyed.
     */
    var inputDialog: CallHandler? = null
    var confirmDialog: AppAlertDialog? = null

    lateinit var preparingOrderInteractor: PreparingOrderInteractor
        private set
    lateinit var optionsInteractor: OptionsInteractor
        private set

    /** The presenter, as the list's row handlers (CallbackDispatcher2 kinds 0 and 1) read it. */
    fun optionsPresenter(): OrderOptionsPresenter = presenter

    override fun getTheme(): Int = R.style.theme_bottom_sheet_dialog

    /**
     * The interactors are taken from the app component before any view exists. Later code casts
     * them to PreparingOrderInteractorImpl, so the providers must return that type.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appComponent = ComponentHolder.getAppComponent()
        appComponent.fragmentDependencyProvider.get()
        preparingOrderInteractor = appComponent.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
        optionsInteractor = appComponent.optionsInteractorProvider.get() as OptionsInteractor
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The sheet opens expanded and sizes to its content; skipCollapsed together with
        // isHideable lets a downward drag close it straight from expanded, with no stop at a
        // collapsed height.
        trackFragment()
        (dialog as? BottomSheetDialog)?.behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        (dialog as? BottomSheetDialog)?.behavior?.isFitToContents = true
        (dialog as? BottomSheetDialog)?.behavior?.skipCollapsed = true
        (dialog as? BottomSheetDialog)?.behavior?.isHideable = true

        val view = inflater.inflate(R.layout.fragment_order_options, container, false)
        // Looks up every required view; the first missing one ends in an exception naming its id.
        var missingId = R.id.second_icon
        run {
            // Some views are only checked for presence and are not kept in the binding, but if one
            // is absent inflation still fails.
            if (ViewBindingUtils.findChildViewById<ImageView>(view, R.id.second_icon) == null) return@run
            missingId = R.id.order_options_image_view
            if (ViewBindingUtils.findChildViewById<ImageView>(view, R.id.order_options_image_view) == null) return@run
            missingId = R.id.drag_handle
            if (ViewBindingUtils.findChildViewById<BottomSheetDragHandleView>(view, R.id.drag_handle) == null) return@run
            missingId = R.id.progress
            val progress = ViewBindingUtils.findChildViewById<CircularProgressView>(view, R.id.progress) ?: return@run
            missingId = R.id.order_options_content_layout
            val contentLayout = ViewBindingUtils.findChildViewById<LinearLayout>(view, R.id.order_options_content_layout) ?: return@run
            missingId = R.id.tariff_row
            val tariffRow = ViewBindingUtils.findChildViewById<ConstraintLayout>(view, R.id.tariff_row) ?: return@run
            missingId = R.id.service_row
            val serviceRow = ViewBindingUtils.findChildViewById<ConstraintLayout>(view, R.id.service_row) ?: return@run
            missingId = R.id.button
            val confirmButton = ViewBindingUtils.findChildViewById<MaterialButton>(view, R.id.button) ?: return@run
            missingId = R.id.notification_settings_divider
            val divider = ViewBindingUtils.findChildViewById<View>(view, R.id.notification_settings_divider) ?: return@run
            missingId = R.id.service_divider
            val serviceDivider = ViewBindingUtils.findChildViewById<View>(view, R.id.service_divider) ?: return@run
            missingId = R.id.message_box
            val messageBox = ViewBindingUtils.findChildViewById<MMessageBox>(view, R.id.message_box) ?: return@run
            missingId = R.id.recycler_view
            val recyclerView = ViewBindingUtils.findChildViewById<RecyclerView>(view, R.id.recycler_view) ?: return@run
            missingId = R.id.phone_text
            val phoneText = ViewBindingUtils.findChildViewById<FontableTextView>(view, R.id.phone_text) ?: return@run
            missingId = R.id.order_options_fontable_text_view
            if (ViewBindingUtils.findChildViewById<FontableTextView>(view, R.id.order_options_fontable_text_view) == null) return@run
            missingId = R.id.subtitle_text
            val subtitleText = ViewBindingUtils.findChildViewById<FontableTextView>(view, R.id.subtitle_text) ?: return@run
            missingId = R.id.order_options_fontable_text_view_583
            if (ViewBindingUtils.findChildViewById<FontableTextView>(view, R.id.order_options_fontable_text_view_583) == null) return@run
            missingId = R.id.options_hint
            val optionsHint = ViewBindingUtils.findChildViewById<FontableTextView>(view, R.id.options_hint) ?: return@run
            missingId = R.id.order_hint
            val orderHint = ViewBindingUtils.findChildViewById<FontableTextView>(view, R.id.order_hint) ?: return@run
            missingId = R.id.title
            val serviceLabel = ViewBindingUtils.findChildViewById<FontableTextView>(view, R.id.title) ?: return@run
            // The layout root must itself be a ConstraintLayout; any other root type makes this
            // cast throw.
            val root = view as ConstraintLayout
            binding = PhoneInputDialog(
                root,
                progress,
                contentLayout,
                tariffRow,
                serviceRow,
                confirmButton,
                divider,
                serviceDivider,
                messageBox,
                recyclerView,
                phoneText,
                subtitleText,
                optionsHint,
                orderHint,
                serviceLabel
            )
            // Returning here is the only way out on success; reaching the lines after the run
            // block means one of the lookups found nothing.
            return root
        }
        // getResourceName gives the full package:type/entry form, so the exception message names
        // the exact missing id.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The dialog fields are not cleared, so a later show call reuses the dismissed instance
        // instead of building a new one.
        binding = null
        warningDialog?.dismiss()
        tariffDialog?.dismiss()
        countableOptionsDialog?.dismiss()
        countLimitDialog?.dismiss()
        inputDialog?.release()
        confirmDialog?.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = view.context

        adapter = PreparingOrderAdapter(
            context,
            preparingOrderInteractor,
            // Row click, long press (default switch), plus and minus go to the live presenter
            // through CallbackDispatcher2 kinds 0, 1, 3 and 2.
            { CallbackDispatcher2(this, 0)(it) },
            { CallbackDispatcher2(this, 1)(it) },
            { CallbackDispatcher2(this, 3)(it) },
            { CallbackDispatcher2(this, 2)(it) }
        )
        // With nested scrolling off, the list does not pass its scrolls to the bottom sheet
        // behavior.
        binding?.recyclerView?.isNestedScrollingEnabled = false
        binding?.recyclerView?.layoutManager = MLinearLayoutManager(view.context)
        (binding?.recyclerView?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        binding?.recyclerView?.adapter = adapter
        binding?.recyclerView?.setOnTouchListener(OnTouchListenerAdapter(this, 3))
        binding?.confirmButton?.setOnClickListener(OrderOptionsClickListener(this, 0))
        binding?.messageBox?.onActionClickListener = CallbackDispatcher3(this, 7)
        binding?.root?.let {
            InsetsUtils.applyInsets(it, WindowInsetsPaddingHandler(this, 28))
        }
        // Only an explicit true selects EDIT; a missing or false argument gives ORDER, and
        // TEMPLATE is never chosen here.
        val mode = if (arguments?.getBoolean("ARG_MODE_ORDER_TEMPLATE") == true) {
            OrderOptionsMode.EDIT
        } else {
            OrderOptionsMode.ORDER
        }
        // Int.MIN_VALUE marks an id that was not passed
        var cityId: Int? = arguments?.getInt("ARG_CITY_ID", Int.MIN_VALUE)
        // For example, with no ARG_CITY_ID getInt returns Int.MIN_VALUE and cityId becomes null,
        // while a passed 12 stays 12.
        cityId = if (cityId == Int.MIN_VALUE) null else cityId
        var tariffId: Int? = arguments?.getInt("ARG_TARIFF_ID", Int.MIN_VALUE)
        tariffId = if (tariffId == Int.MIN_VALUE) null else tariffId
        // A missing array becomes empty, so the selection seeded from it starts with no plain
        // options.
        val selectedOptionsIds = arguments?.getIntArray("ARG_SELECTED_OPTIONS_IDS") ?: intArrayOf()
        // From API 34 the typed lookup in BundleCompat is used; older releases use the
        // deprecated untyped call. A missing list becomes empty.
        val countableOptions = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            arguments?.let { BundleCompat.getParcelableArrayList(it, "ARG_COUNTABLE_OPTIONS", IdCountPair::class.java) }
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelableArrayList<IdCountPair>("ARG_COUNTABLE_OPTIONS")
        }) ?: emptyList()
        // Moxy keeps the presenter when the view is recreated, so this flag makes the seeding
        // below run once and leaves later changes in place after a recreation.
        if (!presenter.isActive) {
            presenter.isActive = true
            presenter.mode = mode
            // Since mode is only EDIT or ORDER here, this branch runs for ORDER. A passed tariff
            // sets the tariff id, and its city and service replace the presenter's values unless
            // the lookup returns null. The selection is not seeded in this branch.
            if (!ArrayChecks.isOneOf(mode, arrayOf(OrderOptionsMode.EDIT, OrderOptionsMode.TEMPLATE))) {
                if (tariffId != null) {
                    val tariff = presenter.tariffsInteractor.getTariff(tariffId)
                    presenter.tariffId = tariffId
                    presenter.cityId = tariff?.cityId ?: presenter.cityId
                    presenter.selectedDate = tariff?.service ?: presenter.selectedDate
                }
            } else {
                // EDIT branch: the tariff id is replaced only when one was passed, so otherwise
                // the presenter's current tariff id is used below.
                tariffId?.let {
                    presenter.tariffId = it
                }
                if (cityId != null) {
                    presenter.cityId = cityId
                    // Fallback order is the cached service for the city, then the tariff's
                    // service, then the current selectedDate; for city 5 with nothing cached but a
                    // known tariff, the tariff's service wins.
                    val selectedDate = presenter.regionsInteractor.getCachedService(cityId) ?: (
                        presenter.tariffsInteractor.getTariff(
                                presenter.tariffId
                            )?.service ?: presenter.selectedDate
                        )
                    presenter.selectedDate = selectedDate
                } else {
                    val tariff = presenter.tariffsInteractor.getTariff(presenter.tariffId)
                    // With no city argument the tariff decides both values; if the tariff is
                    // unknown, the city becomes -1 and the service falls back to the flavor's
                    // default.
                    presenter.cityId = tariff?.cityId ?: -1
                    presenter.selectedDate = tariff?.service ?: AppConfig.flavor.defaultService
                }
                // toSet drops repeated entries, so ids [3, 3, 7] become {3, 7}.
                presenter.selection = OptionsSelection(
                    selectedOptionsIds.toSet(),
                    countableOptions.toSet()
                )
            }
            // True only when all four conditions hold: the flavor is not WITHOUT_EXTRA_COST, the
            // service's vehicle type is TAXI, the mode is ORDER and the draft time is a NearTime.
            // EDIT mode therefore always gives false. It is computed after seeding, so it reads
            // the service chosen above.
            presenter.showExtraCost =
                AppConfig.flavor != AppFlavor.WITHOUT_EXTRA_COST && presenter.selectedDate.vehicleType == VehicleType.TAXI && mode ===
                    OrderOptionsMode.ORDER &&
                    (presenter.preparingOrderInteractor as PreparingOrderInteractorImpl).orderDraft.time is NearTime
            // A loader that is still running is kept rather than started twice; it runs in
            // presenterScope, so it is tied to the presenter's lifetime, not the view's.
            if (presenter.loadJob?.isActive != true) {
                presenter.loadJob = presenter.presenterScope.launch { OrderOptionsLoaderCoroutine(presenter).run() }
            }
            // In ORDER mode both the enabled and the showServiceText flags are true; in EDIT mode
            // both are false, which hides the order hint, the service row and its divider.
            val viewState = presenter.viewState
            viewState.showServiceType(
                presenter.selectedDate.vehicleType,
                mode === OrderOptionsMode.ORDER,
                mode === OrderOptionsMode.ORDER
            )
        }
        binding?.tariffRow?.setOnClickListener(OrderOptionsClickListener(this, 1))
        binding?.serviceRow?.setOnClickListener(OrderOptionsClickListener(this, 2))
        val disableNextTutorialSteps = OrderItemMapper
        // The tariff row is made visible only when the service's fields lack ANOTHER_PASSENGER;
        // otherwise it keeps the visibility set in the layout.
        val fieldsForService = AppModule.getFieldsForService(
            (preparingOrderInteractor as PreparingOrderInteractorImpl).serviceType,
            false
        )
        if (!fieldsForService.contains(CarouselItemType.ANOTHER_PASSENGER)) {
            binding?.tariffRow?.visibility = View.VISIBLE
        }
    }

    /**
     * If no context is attached on the first call, no dialog is built and nothing is shown,
     * although selectedTariff is still updated.
     */
    override fun showTariff(tariff: Tariff) {
        if (tariffDialog == null) {
            val context = this.context
            if (context != null) {
                val dialog2 = TypedWrapper(AppAlertDialog(context), 4)
                dialog2.setButtonText(R.string.notification_settings_button)
                dialog2.setPositiveButton(R.string.action_continue, OrderOptionsCallback(this, 1))
                dialog2.setNegativeButton(R.string.action_back, null)
                tariffDialog = dialog2.buildDialog()
            }
        }
        selectedTariff = tariff
        // The message is rebuilt on every call, so a reused dialog always names the tariff from
        // this call.
        tariffDialog?.setMessage(getString(R.string.tariff_change_message, tariff.name))
        tariffDialog?.show()
    }

    override fun showWarningDialog() {
        if (warningDialog == null) {
            val context = this.context
            if (context != null) {
                val dialog2 = TypedWrapper(AppAlertDialog(context), 4)
                dialog2.setButtonText(R.string.notification_settings_button)
                dialog2.setMessageFromResource(R.string.order_options_conflict_message)
                dialog2.setPositiveButton(R.string.action_back, null)
                warningDialog = dialog2.buildDialog()
            }
        }
        warningDialog?.show()
    }

    override fun showCountableOptions(optionsIds: Set<Int>) {
        // Names are gathered from the options that filterOptions returns for the given ids and the
        // draft's city, in the order it returns them.
        val filterOptions = optionsInteractor.filterOptions(optionsIds, (preparingOrderInteractor as PreparingOrderInteractorImpl).cityId)
        val names = ArrayList<Any?>()
        filterOptions.forEach { option ->
            names.add(option.name)
        }
        val context = this.context
        if (context != null && countableOptionsDialog == null) {
            val dialog2 = TypedWrapper(AppAlertDialog(context), 4)
            dialog2.setButtonText(R.string.notification_settings_button)
            dialog2.setPositiveButton(R.string.action_back, null)
            countableOptionsDialog = dialog2.buildDialog()
        }
        val dialog = countableOptionsDialog
        if (dialog != null) {
            dialog.setMessage(
                if (names.size > 1) {
                    getString(R.string.option_needs_many, names.joinToString(", "))
                } else {
                    getString(R.string.option_needs_single, names[0])
                }
            )
        }
        countableOptionsDialog?.show()
    }

    override fun showCountLimit(optionsCount: Int, maxCount: Int) {
        val context = this.context
        if (context != null && countLimitDialog == null) {
            val dialog2 = TypedWrapper(AppAlertDialog(context), 4)
            dialog2.setButtonText(R.string.notification_settings_button)
            dialog2.setPositiveButton(R.string.action_back, null)
            countLimitDialog = dialog2.buildDialog()
        }
        // Only maxCount goes into the message; optionsCount is not used.
        countLimitDialog?.setMessage(getString(R.string.options_count_limit_message, maxCount))
        countLimitDialog?.show()
    }

    /**
     * The selection travels in a bundle under EXTRA_RESULT with the RESULT_TAG_ORDER_OPTIONS tag,
     * and the sheet is dismissed only after it has been forwarded.
     */
    override fun returnResult(result: SelectedOptions) {
        forwardResult(
            Bundle().apply {
                putParcelable("EXTRA_RESULT", result)
            },
            "RESULT_TAG_ORDER_OPTIONS",
            true
        )
        dismiss()
    }

    /** The view state's close command ends the sheet. */
    override fun close() = dismiss()

    override fun setLoading(loading: Boolean) {
        // 0 and 8 are View.VISIBLE and View.GONE.
        binding?.progress?.visibility = if (loading) 0 else 8
    }

    override fun showOptions(options: List<OptionBase>, showList: Boolean, time: Int, showServiceText: Boolean) {
        if (showList) {
            binding?.optionsHint?.let {
                it.visibility = View.VISIBLE
                it.context?.let { context ->
                    val formatMinutes = DurationFormatter.formatMinutes(context, time)
                    val textAdapter = SpannableTextBuilder(it)
                    // The formatted duration is both highlighted by the span and inserted into the
                    // hint string, so that same text appears colored within the sentence.
                    textAdapter.addSpan(
                        HighlightSpan(
                            arrayOf(formatMinutes),
                            ForegroundColorSpan(it.context.getColor(R.color.preparing_order_adapter_color_back)),
                            false
                        )
                    )
                    textAdapter.applyText(
                        it.context.getString(
                            if (showServiceText) R.string.options_title_service else R.string.options_title_other,
                            formatMinutes
                        )
                    )
                }
            }
        } else {
            binding?.optionsHint?.visibility = View.GONE
        }
        // The order hint is only ever made visible here; in other modes it keeps whatever
        // visibility it already has.
        if (presenter.mode === OrderOptionsMode.ORDER) {
            binding?.orderHint?.visibility = View.VISIBLE
        }
        adapter?.let {
            // Swiping rows is allowed only while the list hint is shown.
            it.isSwipeEnable = showList
            val items = it.items
            // The diff is computed against the old items before the adapter's list is replaced in
            // place, and the updates are dispatched only after the new items are in, so the
            // adapter binds the new data.
            val diffResult = DiffUtil.calculateDiff(DiffCallback2(items, options, 7))
            items.clear()
            items.addAll(options)
            diffResult.dispatchUpdatesTo(it)
        }
    }

    override fun setPhone(phone: String, clientName: String?) {
        // A null or empty client name leaves only the phone; otherwise the name follows it after
        // one space.
        binding?.phoneText?.text = phone + if (clientName != null && clientName.length > 0) {
            " " + clientName
        } else {
            ""
        }
    }

    override fun showEmptyPhone() {
        binding?.phoneText?.setText(R.string.order_options_phone_empty)
    }

    override fun showInputDialog() {
        if (inputDialog == null) {
            val context = this.context
            if (context != null) {
                val builder = TypedWrapper(CallHandler(context), 28)
                builder.setButtonText(R.string.order_options_comment_button)
                builder.setHintFromResource(R.string.order_options_comment_hint)
                builder.setPositiveButton(R.string.action_apply, OrderOptionsCallback(this, 0))
                TypedWrapper.setTitleFromResource(builder, R.string.action_back)
                inputDialog = builder.buildInputDialog()
            }
        }
        // The text is cleared on every call, so each opening starts with an empty field.
        inputDialog?.setText("")
        inputDialog?.stop()
    }

    override fun showConfirmDialog() {
        if (confirmDialog == null) {
            val requireContext = this.context
            if (requireContext != null) {
                val wrapper = TypedWrapper(AppAlertDialog(requireContext), 4)
                wrapper.setButtonText(R.string.order_options_button)
                wrapper.setMessageFromResource(R.string.order_options_phone_message)
                wrapper.setPositiveButton(R.string.action_later, null)
                confirmDialog = wrapper.buildDialog()
            }
        }
        confirmDialog?.show()
    }

    override fun showContent() {
        binding?.recyclerView?.visibility = View.VISIBLE
        binding?.messageBox?.hide()
    }

    override fun setSubtitle(text: String?) {
        binding?.subtitleText?.let {
            // A null or empty subtitle is replaced by the placeholder text.
            val string = if (text == null || text.length <= 0) {
                getString(R.string.order_options_empty_text)
            } else {
                text
            }
            it.text = string
        }
    }

    override fun showServiceType(serviceType: VehicleType, enabled: Boolean, showServiceText: Boolean) {
        // Only TAXI gets the taxi label; every other vehicle type shares the default label.
        binding?.serviceLabel?.setText(
            if (serviceType === VehicleType.TAXI) {
                R.string.order_options_text_taxi
            } else {
                R.string.order_options_text_default
            }
        )
        binding?.orderHint?.visibility = if (enabled) 0 else 8
        binding?.serviceRow?.visibility = if (showServiceText) 0 else 8
        binding?.serviceDivider?.visibility = if (showServiceText) 0 else 8
    }

    /**
     * showContent restores the list and hides the message box, but does not bring the two hints
     * back; a later showOptions call does that.
     */
    override fun showConnectionError() {
        binding?.optionsHint?.visibility = View.GONE
        binding?.orderHint?.visibility = View.GONE
        binding?.recyclerView?.visibility = View.GONE
        binding?.messageBox?.showState("STATE_CONNECTION_ERROR")
    }

    override fun showEmptyState() {
        binding?.optionsHint?.visibility = View.GONE
        binding?.orderHint?.visibility = View.GONE
        binding?.recyclerView?.visibility = View.GONE
        binding?.messageBox?.showState("STATE_EMPTY")
    }
}
