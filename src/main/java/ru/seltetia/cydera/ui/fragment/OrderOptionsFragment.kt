/*
 * Runs a bottom-sheet screen where the user picks order options and reports the chosen ids back to
 * the caller. onCreate pulls four interactors from the app component, and onCreateView inflates
 * the layout and builds the binding, failing fast if any required child view is missing.
 * onViewCreated then wires a list adapter whose callbacks go to the Moxy presenter, and on the
 * presenter's first attachment it seeds the presenter from the fragment arguments and either
 * filters cached options or starts a load. The presenter answers through the view methods:
 * showOptions turns options into list items with availability and ETA deltas and applies a
 * DiffUtil diff, while the dialog methods build each dialog once, cache it in a field and reuse
 * it.
 */
package ru.seltetia.cydera.ui.fragment

import unnamed.trackFragment
import android.content.Context
import unnamed.ComponentHolder
import android.graphics.Point
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton

import moxy.presenter.InjectPresenter
import moxy.presenterScope

import ru.seltetia.cydera.common.common.MLinearLayoutManager
import ru.seltetia.cydera.common.ui.view.FontableTextView
import ru.seltetia.cydera.common.ui.view.MMessageBox
import ru.seltetia.cydera.mvp.presenter.OrderOptionsPresenter

import unnamed.AppComponent
import unnamed.AutoRequiredOptionsInteractor
import unnamed.BaseBottomSheetFragment
import unnamed.BuildConfig
import unnamed.ClientGroup
import unnamed.ClientGroupRegistry
import unnamed.ClientGroups
import unnamed.ColorResolver
import unnamed.ConfirmDialog
import unnamed.CoroutineBuildersKt
import unnamed.CurrentOrderType
import unnamed.AppAlertDialog
import unnamed.DialogBuilder
import unnamed.DiffCallback
import unnamed.EtaInteractor
import unnamed.EtaInteractorImpl
import unnamed.Flavor
import unnamed.FragmentOrderOptionsBinding
import unnamed.HighlightSpans
import unnamed.LoadOptionsTask
import unnamed.LocationDefaults
import unnamed.NestedScrollTouchListener
import unnamed.OptionItem
import unnamed.OptionsCacheState
import unnamed.OptionsComparator
import unnamed.OptionsInteractor
import unnamed.OptionsListItem
import unnamed.OptionsScreenMode
import unnamed.OptionsState
import unnamed.OrderOption
import unnamed.OrderOptionsAdapter
import unnamed.OrderOptionsClickListener
import unnamed.OrderOptionsView
import unnamed.OrderPreparation
import unnamed.PreparingOrderInteractor
import unnamed.PresenterProvider
import unnamed.RangeOption
import unnamed.RangeOptionItem
import unnamed.ServiceType
import unnamed.SpannableTextHelper
import unnamed.Tariff
import unnamed.TimeFormatter
import unnamed.ViewLookup

/**
 * Every view method reaches views only through the nullable binding and adapter, so presenter
 * calls that arrive after onDestroyView change nothing on screen.
 */
class OrderOptionsFragment : BaseBottomSheetFragment(), OrderOptionsView {

    /**
     * Assigned in onCreate; onViewCreated and the view methods read them, so they must not be
     * touched before onCreate has run.
     */
    lateinit var etaInteractor: EtaInteractor
    lateinit var preparingOrderInteractor: PreparingOrderInteractor
    lateinit var optionsInteractor: OptionsInteractor
    lateinit var optionsAvailabilityHelper: AutoRequiredOptionsInteractor

    /**
     * Non-null only from the end of onCreateView until onDestroyView clears it.
     */
    var binding: FragmentOrderOptionsBinding? = null
    /**
     * Created in onViewCreated; showOptions replaces the contents of its items list in place.
     */
    var adapter: OrderOptionsAdapter? = null

    /**
     * Written by showTariffDialog each time it is called; the shown code never reads it back.
     */
    var tariff: Tariff? = null
    /**
     * Each dialog is built on its first show and reused afterwards; onDestroyView dismisses them
     * but keeps the references, so a later show reuses the same instance.
     */
    var infoDialog: AppAlertDialog? = null
    var tariffDialog: AppAlertDialog? = null
    var optionsDialog: AppAlertDialog? = null
    var limitDialog: AppAlertDialog? = null
    var confirmDialog: ConfirmDialog? = null
    var errorDialog: AppAlertDialog? = null

    /**
     * Moxy fills this field through the presenter binder that lists it.
     */
    @InjectPresenter lateinit var presenter: OrderOptionsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = ComponentHolder.getAppComponent()
        // Each provider result is cast to the concrete interactor type, so a provider that returns
        // another type fails here with a ClassCastException.
        etaInteractor = component.etaInteractorProvider.get() as EtaInteractor
        preparingOrderInteractor = component.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
        optionsInteractor = component.optionsInteractorProvider.get() as OptionsInteractor
        optionsAvailabilityHelper = component.optionsAvailabilityHelperProvider.get() as AutoRequiredOptionsInteractor
    }

    override fun getTheme(): Int = 2131951962

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        trackFragment()

        (dialog as? BottomSheetDialog)?.behavior?.let {
            it.K(3)
            it.J = true
        }
        (dialog as? BottomSheetDialog)?.behavior?.I(true)
        (dialog as? BottomSheetDialog)?.behavior?.let {
            // Peek height is the full screen height
            val activity = requireActivity()
            val point = Point()
            val metrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(metrics)
            // Height and width come from the default display's metrics in pixels; only the height
            // is used below.
            point.y = metrics.heightPixels
            point.x = metrics.widthPixels
            // The false argument sets the peek height without animating the sheet.
            it.setPeekHeight(point.y, false)
        }

        // attachToRoot is false, so container only supplies layout params and the inflated tree is
        // returned unattached.
        val view = inflater.inflate(2131493101, container, false)
        // id always holds the id of the view being looked up, so when a lookup returns null the
        // exception below names that exact view; for example, if the first icon is found but the
        // second is not, id still holds the second icon's id.
        var id = 2131296299
        val firstIcon = ViewLookup.findChildViewById(view, 2131296299) as ImageView?
        if (firstIcon != null) {
            id = 2131296300
            val secondIcon = ViewLookup.findChildViewById(view, 2131296300) as ImageView?
            if (secondIcon != null) {
                id = 2131297075
                val firstLayout = ViewLookup.findChildViewById(view, 2131297075) as ConstraintLayout?
                if (firstLayout != null) {
                    id = 2131297108
                    val secondLayout = ViewLookup.findChildViewById(view, 2131297108) as ConstraintLayout?
                    if (secondLayout != null) {
                        id = 2131297121
                        val button = ViewLookup.findChildViewById(view, 2131297121) as MaterialButton?
                        if (button != null) {
                            id = 2131297173
                            // This view is only checked for presence; it is not passed into the
                            // binding.
                            if (ViewLookup.findChildViewById(view, 2131297173) != null) {
                                id = 2131297174
                                val divider = ViewLookup.findChildViewById(view, 2131297174)
                                if (divider != null) {
                                    id = 2131297306
                                    val messageBox = ViewLookup.findChildViewById(view, 2131297306) as MMessageBox?
                                    if (messageBox != null) {
                                        id = 2131297388
                                        val optionsList = ViewLookup.findChildViewById(view, 2131297388) as RecyclerView?
                                        if (optionsList != null) {
                                            id = 2131297474
                                            val firstText = ViewLookup.findChildViewById(view, 2131297474) as FontableTextView?
                                            if (firstText != null) {
                                                id = 2131297475
                                                val secondText = ViewLookup.findChildViewById(view, 2131297475) as FontableTextView?
                                                if (secondText != null) {
                                                    id = 2131297518
                                                    val thirdText = ViewLookup.findChildViewById(view, 2131297518) as FontableTextView?
                                                    if (thirdText != null) {
                                                        id = 2131297519
                                                        val fourthText = ViewLookup.findChildViewById(view, 2131297519) as FontableTextView?
                                                        if (fourthText != null) {
                                                            id = 2131297520
                                                            val fifthText = ViewLookup.findChildViewById(view, 2131297520) as FontableTextView?
                                                            if (fifthText != null) {
                                                                id = 2131297556
                                                                val sixthText = ViewLookup.findChildViewById(view, 2131297556) as FontableTextView?
                                                                if (sixthText != null) {
                                                                    id = 2131297557
                                                                    val seventhText = ViewLookup.findChildViewById(view, 2131297557) as FontableTextView?
                                                                    if (seventhText != null) {
                                                                        // The root must be a FrameLayout, and the binding is
                                                                        // built from it plus the fifteen child views found
                                                                        // above.
                                                                        val root = view as FrameLayout
                                                                        binding = FragmentOrderOptionsBinding(root, firstIcon, secondIcon, firstLayout,
                                                                                secondLayout, button, divider, messageBox, optionsList,
                                                                                firstText, secondText, thirdText, fourthText, fifthText,
                                                                                sixthText, seventhText)
                                                                        return root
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
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns the tracked id into a
        // readable resource name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onDestroyView() {
        // The binding is dropped after super, and every cached dialog is dismissed so none stays
        // on screen without its view.
        super.onDestroyView()
        binding = null
        infoDialog?.dismiss()
        tariffDialog?.dismiss()
        optionsDialog?.dismiss()
        limitDialog?.dismiss()
        confirmDialog?.dismiss()
        errorDialog?.dismiss()
    }

    @Suppress("NAME_SHADOWING")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context: Context = view.context
        val pInteractor = preparingOrderInteractor
        val etaInteractor = etaInteractor
        val optionsInteractor = optionsInteractor
        val optionsAvailabilityHelper = optionsAvailabilityHelper
        // The four lambdas route item selection, checkbox toggles, clicks on a required-for link
        // and range value changes straight to the presenter.
        adapter = OrderOptionsAdapter(
                context,
                pInteractor,
                etaInteractor,
                optionsInteractor,
                optionsAvailabilityHelper,
                { presenter.onOptionSelected(it) },
                { optionId, checked -> presenter.setOptionChecked(optionId, checked) },
                { optionId, requiredForOptionId -> presenter.onRequiredForOptionClick(optionId, requiredForOptionId) },
                { presenter.onRangeOptionValueChanged(it) })

        binding?.optionsList?.setNestedScrollingEnabled(false)
        binding?.optionsList?.setLayoutManager(MLinearLayoutManager(view.context))
        (binding?.optionsList?.getItemAnimator() as? SimpleItemAnimator)?.supportsChangeAnimations = false
        binding?.optionsList?.setAdapter(adapter)
        binding?.optionsList?.setOnTouchListener(NestedScrollTouchListener(2, this))
        // The three click listeners created in this method share one class and differ only in the
        // integer argument (0, 1, 2).
        binding?.applyButton?.setOnClickListener(OrderOptionsClickListener(this, 0))

        val presenter = presenter
        // A missing argument or a false value both select ORDER mode.
        val mode = if (arguments?.getBoolean("ARG_MODE_ORDER_TEMPLATE") == true) OptionsScreenMode.ORDER_TEMPLATE else OptionsScreenMode.ORDER
        // -1 stands for "no template id" and is also the result when there are no arguments.
        val orderTemplateId = arguments?.getInt("ARG_TYPE_AUTO_ID", -1) ?: -1
        val selectedOptions = arguments?.getIntArray("ARG_SELECTED_OPTIONS_IDS") ?: intArrayOf()
        // The presenter's initialized flag makes this setup run once per presenter, so a recreated
        // view reuses the presenter's state instead of reloading the options.
        if (!presenter.initialized) {
            presenter.initialized = true
            presenter.presentationMode = mode
            // In template mode autoTypeId is set only for a non-negative id, but findTariff is
            // still called with -1; if no tariff is found, tariffId becomes -1 and the service
            // falls back to the flavor default.
            if (mode == OptionsScreenMode.ORDER_TEMPLATE) {
                if (orderTemplateId >= 0) {
                    presenter.autoTypeId = orderTemplateId
                }
                val templateTariff = presenter.tariffsInteractor.findTariff(orderTemplateId)
                presenter.tariffId = templateTariff?.id ?: -1
                presenter.service = templateTariff?.serviceDescriptor() ?: BuildConfig.flavor.defaultService
                presenter.selectedOptions = OptionsState(selectedOptions.toSet(), emptySet())
            }
            // ETA is shown only when all four hold: not the LULU flavor, a taxi service, ORDER
            // mode and a CurrentOrderType in the shared order state.
            presenter.showEta = BuildConfig.flavor != Flavor.LULU &&
                    presenter.service.type == ServiceType.TAXI &&
                    mode == OptionsScreenMode.ORDER &&
                    OrderPreparation.state.orderType is CurrentOrderType
            val interactor = presenter.optionsInteractor
            // The cache is used only when the interactor has loaded and its version matches the
            // global cache version; any mismatch forces a fresh load.
            if (interactor.loaded && interactor.cacheVersion == OptionsCacheState.version) {
                // Cached options are still valid: show the visible ones of the current tariff
                val cachedInteractor = presenter.optionsInteractor
                val tariffId = presenter.tariffId
                if (!cachedInteractor.loaded) {
                    cachedInteractor.load()
                }
                val filtered = ArrayList<OrderOption>()
                // Base options come before additional ones, and an option is kept only when it is
                // neither archived nor hidden and its tariffId equals the presenter's; with
                // tariffId -1 only options whose tariffId is -1 pass.
                for (option in cachedInteractor.baseOptions + cachedInteractor.additionalOptions) {
                    if (!option.archived && !option.hidden && option.tariffId == tariffId) {
                        filtered.add(option)
                    }
                }
                presenter.onOptionsLoaded(filtered.sortedWith(OptionsComparator(0)))
            } else {
                // The load runs in the presenter's scope, so it is tied to the presenter's
                // lifetime rather than to this view's.
                CoroutineBuildersKt.launch(presenter.presenterScope, null, LoadOptionsTask(presenter, null), 3)
            }
            // Sent through viewState rather than called on this fragment directly, so Moxy
            // delivers it to the attached view.
            presenter.viewState.setServiceType(presenter.service.type)
        }

        // These listeners are set on every view creation, outside the one-time block, because each
        // new view needs its own listeners.
        binding?.passengerLayout?.setOnClickListener(OrderOptionsClickListener(this, 1))
        binding?.contactLayout?.setOnClickListener(OrderOptionsClickListener(this, 2))

        val passengerGroups = ClientGroupRegistry.groups
        // The interactor is cast to OrderPreparation, so another implementation would fail here;
        // the passenger row is made visible only when the client's groups lack ANOTHER_PASSENGER,
        // and otherwise it keeps its layout visibility.
        val clientGroups = ClientGroups.parse((preparingOrderInteractor as OrderPreparation).currentClient().groups)
        if (!clientGroups.contains(ClientGroup.ANOTHER_PASSENGER)) {
            binding?.passengerLayout?.visibility = View.VISIBLE
        }
    }

    override fun setPlaceholderText() {
        binding?.passengerPhoneText?.setText(2131887268)
    }

    override fun setPhone(phone: String, additionalPhone: String?) {
        // The additional phone is appended through PresenterProvider.join only when it is non-null
        // and non-empty; otherwise the phone is shown alone.
        binding?.passengerPhoneText?.text = phone + (if (additionalPhone != null && additionalPhone.isNotEmpty()) PresenterProvider.join(" ", additionalPhone) else "")
    }

    override fun setTitle(title: String?) {
        // A null or empty title falls back to a fixed string resource.
        binding?.titleText?.text = if (title == null || title.isEmpty()) getString(2131887758) else title
    }

    override fun setServiceType(service: ServiceType) {
        // Taxi gets one label, and every other service type shares the second one.
        binding?.serviceText?.setText(if (service == ServiceType.TAXI) 2131887280 else 2131887277)
    }

    override fun showInfoDialog() {
        // If there is no context and the dialog was never built, nothing is shown; once built, the
        // cached dialog is shown even without a context.
        context?.let {
            if (infoDialog == null) {
                infoDialog = DialogBuilder(4, AppAlertDialog(it)).let {
                    it.setTitle(2131886455)
                    it.setMessage(2131886754)
                    it.setPositiveButton(2131886192, null)
                    it.build()
                }
            }
        }
        infoDialog?.show()
    }

    override fun showTariffDialog(tariff: Tariff) {
        context?.let {
            if (tariffDialog == null) {
                tariffDialog = DialogBuilder(4, AppAlertDialog(it)).let {
                    it.setTitle(2131886455)
                    // The positive button chains into the info dialog.
                    it.setPositiveButton(2131886181) { _, _ -> showInfoDialog() }
                    it.setNegativeButton(2131886192, null)
                    it.build()
                }
            }
        }

        this.tariff = tariff

        // The message is set on every call, so the reused dialog always names the tariff passed
        // most recently.
        tariffDialog?.setMessage(getString(2131886750, tariff.title()))
        tariffDialog?.show()
    }

    override fun showOptionsDialog(options: MutableSet<Int>) {
        // Option names are looked up for the current tariff of the order being prepared.
        val optionList = optionsInteractor.findOptions(options, (preparingOrderInteractor as OrderPreparation).currentTariffId())
        val names = ArrayList<String?>(optionList.size)

        for (item in optionList)
            names.add(item.name)

        context?.let {
            if (optionsDialog == null) {
                optionsDialog = DialogBuilder(4, AppAlertDialog(it)).let {
                    it.setTitle(2131886455)
                    it.setPositiveButton(2131886192, null)
                    it.build()
                }
            }
        }
        // More than one name uses the plural format with names joined by ", ", so ["A", "B"] gives
        // "A, B"; otherwise the single format gets the first name.
        optionsDialog?.let { it.setMessage(if (names.size > 1) getString(2131886753, names.joinToString(", ")) else getString(2131886752, names[0])) }
        optionsDialog?.show()
    }

    override fun showLimitDialog(selected: Int, max: Int) {
        val context = context
        if (context != null && limitDialog == null) {
            val builder = DialogBuilder(4, AppAlertDialog(context))
            builder.setTitle(2131886455)
            builder.setPositiveButton(2131886192, null)
            limitDialog = builder.build()
        }

        // Only max goes into the message, and it is rebuilt on each call.
        limitDialog?.setMessage(getString(2131886766, max))
        limitDialog?.show()
    }

    override fun showErrorDialog() {
        context?.let {
            if (errorDialog == null) {
                errorDialog = DialogBuilder(4, AppAlertDialog(it)).let {
                    it.setTitle(2131886583)
                    it.setMessage(2131887267)
                    it.setPositiveButton(2131886223, null)
                    it.build()
                }
            }
        }

        errorDialog?.show()
    }

    override fun showConfirmDialog() {
        context?.let {
            if (confirmDialog == null) {
                confirmDialog = ConfirmDialog.builder(it).let {
                    it.setConfirmTitle(2131887279)
                    it.setConfirmMessage(2131887278)
                    // Confirming hands control back to presenter.onConfirmClicked.
                    it.setConfirmButton(2131886281) { _, _ -> presenter.onConfirmClicked() }
                    it.setNegativeButton(2131886192)
                    it.buildConfirmDialog()
                }
            }
        }

        confirmDialog?.setMessage("")
        confirmDialog?.show()
    }

    override fun showList() {
        binding?.optionsList?.visibility = View.VISIBLE
        binding?.messageBox?.hide()
    }

    override fun showEmptyState() {
        // The empty state hides the ETA hint, the order section and the list, then switches the
        // message box to STATE_EMPTY.
        binding?.let {
            it.etaHintText.visibility = View.GONE
            it.orderSection.visibility = View.GONE
            it.optionsList.visibility = View.GONE
            it.messageBox.setState("STATE_EMPTY")
        }
    }

    override fun sendSelectedOptions(options_ids: IntArray) {
        // The ids travel under EXTRA_OPTIONS_INT_ARRAY with the result tag, and the sheet is
        // dismissed right after the result is sent.
        val b = Bundle()
        b.putIntArray("EXTRA_OPTIONS_INT_ARRAY", options_ids)
        sendResult("RESULT_TAG_ORDER_OPTIONS", true, b)
        dismiss()
    }

    override fun showOptions(
            options: List<OrderOption>,
            selected: OptionsState,
            required: Boolean,
            autoId: Int,
            limit: Int,
            fixed: Int) {
        // The hint shows the ETA of the current order with every selected id applied, using the
        // from-address location or a default location when none is set; the highlighted duration
        // goes into one of two strings, chosen by whether any plain ids are selected.
        if (required) {
            binding?.etaHintText?.let { hint ->
                hint.visibility = View.VISIBLE

                val order = (preparingOrderInteractor as OrderPreparation).currentOrder()
                val copy = order.copy(optionIds = selected.allOptionIds())
                val location = OrderPreparation.state.fromAddress?.location ?: LocationDefaults.defaultLocation()
                val eta = (etaInteractor as EtaInteractorImpl).calculateEta(copy, location)
                val str = TimeFormatter.formatDuration(hint.context, eta.duration)
                if (selected.selectedIds.isEmpty()) {
                    val spannableHint = SpannableTextHelper(hint)
                    spannableHint.addSpan(HighlightSpans.highlight(ColorResolver.getColor(hint.context, 2131099776), arrayOf(str), false))
                    spannableHint.setText(hint.context.getString(2131887271, str))
                } else {
                    val spannableHint = SpannableTextHelper(hint)
                    spannableHint.addSpan(HighlightSpans.highlight(ColorResolver.getColor(hint.context, 2131099776), arrayOf(str), false))
                    spannableHint.setText(hint.context.getString(2131887270, str))
                }
            }
        } else binding?.etaHintText?.visibility = View.GONE

        // The order section is made visible only in ORDER mode; in template mode it is left as it
        // was.
        if (presenter.presentationMode == OptionsScreenMode.ORDER)
            binding?.orderSection?.visibility = View.VISIBLE

        adapter?.let { optionsAdapter ->
            val optionIds = selected.allOptionIds()
            optionsAdapter.showEta = required
            val orderInteractor = optionsAdapter.preparingOrderInteractor
            val fromAddress = OrderPreparation.state.fromAddress
            val adapterEtaInteractor = optionsAdapter.etaInteractor
            // Unlike the hint, the base ETA for the deltas is 0 when there is no from address, and
            // in that case no option gets a positive delta.
            val currentEta = if (fromAddress != null) {
                val order = (orderInteractor as OrderPreparation).currentOrder().copy(optionIds = optionIds)
                (adapterEtaInteractor as EtaInteractorImpl).calculateEta(order, fromAddress.location).duration
            } else 0

            val items = ArrayList<OptionsListItem>()
            val mapped = ArrayList<OptionsListItem>(options.size)
            for (option in options) {
                val item: OptionsListItem
                if (option is RangeOption) {
                    // A range item takes its count from the matching range value, or 0 if there is
                    // none, and its flag is true when the count or the option's minCount is
                    // positive; for example, count 0 with minCount 1 gives true.
                    val value = selected.rangeValues.firstOrNull { it.optionId == option.id }
                    val count = value?.count ?: 0
                    item = RangeOptionItem(option, count, count > 0 || option.minCount > 0)
                } else {
                    val isSelected = selected.selectedIds.contains(option.id)
                    val id = option.id
                    // Selected options are always available; an unselected one must pass
                    // isAvailable for the limit and fixed values and have no conflicts with the
                    // ids already chosen, and the conflict check is skipped when nothing is chosen
                    // yet.
                    val available = if (!isSelected) {
                        val helper = optionsAdapter.optionsAvailabilityHelper
                        helper.isAvailable(id, limit, fixed) &&
                                (optionIds.isEmpty() || helper.conflictingOptions(id, fixed, optionIds).isEmpty())
                    } else true
                    val highlighted = optionsAdapter.optionsInteractor.isHighlighted(id)
                    // ETA contribution of the option: its own share if selected, otherwise the increase it would cause
                    val etaDelta = if (required && available) {
                        if (isSelected) {
                            // The whole current ETA goes to a single selected option: the autoId
                            // option if it is set, or else the first id in optionIds when autoId
                            // is -1 or not selected; for autoId -1, optionIds [5, 7] and an ETA of
                            // 300, option 5 gets 300 and option 7 gets 0.
                            if (((autoId != -1 && autoId == id) ||
                                            ((autoId == -1 || !optionIds.contains(autoId)) && optionIds.indexOf(id) == 0)) &&
                                    currentEta > 0) currentEta else 0
                        } else {
                            val newEta = if (fromAddress != null) {
                                val order = (orderInteractor as OrderPreparation).currentOrder().copy(optionIds = optionIds + id)
                                (adapterEtaInteractor as EtaInteractorImpl).calculateEta(order, fromAddress.location).duration
                            } else 0
                            // Only an increase counts: with a current ETA of 300, a new ETA of 420
                            // gives 120, and a new ETA of 280 gives 0.
                            if (newEta > 0 && newEta > currentEta) newEta - currentEta else 0
                        }
                    } else 0
                    item = OptionItem(option, available, highlighted, isSelected, etaDelta)
                }
                mapped.add(item)
            }
            items.addAll(mapped)

            val oldItems = optionsAdapter.items
            // The diff is computed before the adapter's list is replaced in place, so it compares
            // old items with new ones, and the adapter already holds the new items when the
            // updates are dispatched.
            val diff = DiffUtil.calculateDiff(DiffCallback(oldItems, items, 2))
            oldItems.clear()
            oldItems.addAll(items)
            diff.dispatchUpdatesTo(optionsAdapter)
        }
    }
}
