/*
 * Shows one tariff page: a row of page radio buttons, chip groups for lifting, length, height and
 * passenger filters, and a RecyclerView of tariffs split into available and unavailable ones. The
 * Moxy-injected TypeAutoGFPagePresenter drives it. onCreate initializes the presenter once,
 * onCreateView builds viewBinding, and onViewCreated wires the adapter and the chip listeners that
 * feed updateFilter. The presenter then calls back showPages, showFilters, showTariffs and
 * updateSelection, and tariff events are forwarded to the parent OrderTypeAutoFragment. View
 * access goes through the nullable viewBinding, which lives only between onCreateView and
 * onDestroyView.
 */
package ru.seltetia.cydera.ui.screens.tariffs.fragment

import android.graphics.Color
import unnamed.ComponentHolder
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

import moxy.MvpAppCompatFragment
import moxy.presenter.InjectPresenter

import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.MLinearLayoutManager
import ru.seltetia.cydera.mvp.presenter.type_auto.TypeAutoGFPagePresenter
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.MMessageBox

import unnamed.AppComponent
import unnamed.ArrayUtils
import androidx.transition.AutoTransition
import unnamed.CarClass
import androidx.core.content.ContextCompat
import unnamed.DelegateHolder
import unnamed.DensityUtils
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.transition.Fade
import unnamed.FilterSpec
import unnamed.FilterState
import unnamed.FilterType
import unnamed.FontLoader
import unnamed.FontType
import unnamed.AppLogger as Logger
import unnamed.OptionView
import unnamed.OrderData
import unnamed.OrderType
import unnamed.ParameterType
import unnamed.PhonePickerDialog
import unnamed.PreparingOrderInteractor
import unnamed.PreparingOrderInteractorImpl
import unnamed.PriceFormatter
import unnamed.SelectableItemBase
import unnamed.SelectableTariff
import unnamed.SelectedPageScroller
import unnamed.StrokeBuilder
import unnamed.TaggedText
import unnamed.Tariff
import unnamed.TariffAdapter
import unnamed.TariffFilter
import unnamed.TariffPage
import unnamed.TariffHeaderItem
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import unnamed.MoversZoneCache
import unnamed.ViewFinder

class OrderTypeAutoGFChildFragment : MvpAppCompatFragment(), OptionView,
    TariffPage {

    /**
     * Holds the views found in onCreateView and is cleared in onDestroyView, so every method
     * reaches views through safe calls and does nothing while no view exists.
     */
    var viewBinding: PhonePickerDialog? = null

    val logTag = "OrderTypeAutoGFChildFragment"
    /**
     * Created lazily on the main looper the first time showFilters runs.
     */
    var handler: Handler? = null


    /**
     * Filled by Moxy through the generated presenters binder, so it is not available before Moxy
     * injects it.
     */
    @InjectPresenter
    lateinit var presenter: TypeAutoGFPagePresenter

    fun requirePresenter(): TypeAutoGFPagePresenter {
        return presenter
    }

    var adapter: TariffAdapter? = null
    /**
     * A LinkedHashMap keeps the order lifting, length, height, passengers in which onViewCreated
     * fills it; values are null when the binding has no such group.
     */
    val chipGroupsByParameter = LinkedHashMap<ParameterType, ChipGroup?>()

    /**
     * Stays ORDER unless the ARG_MODE_NAME argument names an existing OrderType.
     */
    var mode: OrderType = OrderType.ORDER

    lateinit var preparingOrderInteractor: PreparingOrderInteractor
    lateinit var tariffAvailabilityUtils: DelegateHolder

    var initialized = false

    /**
     * The isInitialized check makes this return null instead of throwing
     * UninitializedPropertyAccessException when asked before injection.
     */
    override fun getSelectedTariff(): OrderData? {
        if (this::presenter.isInitialized) {
            return requirePresenter().currentTariffModel
        }
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appComponent = ComponentHolder.getAppComponent()
        preparingOrderInteractor =
            appComponent.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
        tariffAvailabilityUtils = DelegateHolder(
            appComponent.preparingOrderInteractorProvider.get() as PreparingOrderInteractor,
            appComponent.truckSettingsInteractorProvider.get() as MoversZoneCache
        )

        val modeName = arguments?.getString(ARG_MODE_NAME)
        // Matches by enum name, e.g. "EDIT" gives OrderType.EDIT; a missing or unknown name keeps
        // the current value.
        mode = OrderType.values().find { it.name == modeName } ?: mode

        val presenter = requirePresenter()
        // Falls back to -1 both when the key is absent and when the fragment has no arguments at
        // all.
        val selectedId = arguments?.getInt("ARG_SELECTED_TA_ID", -1) ?: -1

        // The flag lives on the presenter, so init, initFilters and state restoration run only for
        // the first fragment that sees this presenter instance.
        if (!presenter.isInitialized) {
            presenter.isInitialized = true
            presenter.selectedTariffId = selectedId
            presenter.init(mode, CarClass.GRUZ)
            presenter.initFilters()

            // Restoring from the static saved state is skipped entirely in TEMPLATE mode.
            if (presenter.screenMode != OrderType.TEMPLATE) {
                // Логика восстановления из статического State
                val restored = TypeAutoGFPagePresenter.savedState

                if (restored != null) {
                    // Saved state applies only to the same tariff id: with saved id 7 and
                    // selectedId 7 the page and filters are restored, with selectedId 3 the page
                    // resets to ANY.
                    if ((restored.first as Number).toInt() == selectedId) {
                        presenter.currentPage = restored.second as FilterType
                        val filterState = presenter.filterState
                        val savedFilterState = restored.third as FilterState
                        // Fields are copied one by one into the presenter's existing filterState
                        // object instead of replacing it.
                        filterState.tariffId = savedFilterState.tariffId
                        filterState.lifting = savedFilterState.lifting
                        filterState.height = savedFilterState.height
                        filterState.length = savedFilterState.length
                        filterState.passengers = savedFilterState.passengers
                    } else {
                        presenter.currentPage = FilterType.ANY
                    }
                }
            }
            // Whatever page was chosen above, it falls back to ANY when filtersByPage has no entry
            // for it.
            if (!presenter.filtersByPage.containsKey(presenter.currentPage)) {
                presenter.currentPage = FilterType.ANY
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.action_tariffs_auto_gf_fragment, container, false)
        // Tracks the id being looked up, so when a lookup returns null the block exits with
        // return@run and the exception below names that exact view.
        var missingId = R.id.order_type_auto_gf_child_height_chips
        run {
            val heightChips = ViewFinder.findChildViewById(view, missingId) as ChipGroup? ?: return@run
            missingId = R.id.order_type_auto_gf_child_length_chips
            val lengthChips = ViewFinder.findChildViewById(view, missingId) as ChipGroup? ?: return@run
            missingId = R.id.order_type_auto_gf_child_lifting_chips
            val liftingChips = ViewFinder.findChildViewById(view, missingId) as ChipGroup? ?: return@run
            missingId = R.id.order_options_message_box
            val passengersChips = ViewFinder.findChildViewById(view, missingId) as ChipGroup? ?: return@run
            missingId = R.id.order_type_auto_gf_child_linear_layout
            // This view is only checked for presence and is not kept in the binding.
            ViewFinder.findChildViewById(view, missingId) as LinearLayout? ?: return@run
            missingId = R.id.message_box
            val messageBox = ViewFinder.findChildViewById(view, missingId) as MMessageBox? ?: return@run
            missingId = R.id.order_type_auto_gf_child_radio_group
            val radioGroup = ViewFinder.findChildViewById(view, missingId) as RadioGroup? ?: return@run
            missingId = R.id.scroll_view
            val scrollView = ViewFinder.findChildViewById(view, missingId) as HorizontalScrollView? ?: return@run
            missingId = R.id.recycler_view
            val recyclerView = ViewFinder.findChildViewById(view, missingId) as RecyclerView? ?: return@run
            missingId = R.id.order_type_auto_gf_child_hint_text
            val hintText = ViewFinder.findChildViewById(view, missingId) as FontableTextView? ?: return@run

            // Assumes the layout root is a ConstraintLayout; showFilters later reads it back from
            // viewBinding.root.
            val root = view as ConstraintLayout
            viewBinding = PhonePickerDialog(
                root, heightChips, lengthChips, liftingChips, passengersChips,
                messageBox, radioGroup, scrollView, recyclerView, hintText, 9
            )
            return root
        }
        // Reached only after some lookup above returned null.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references; later presenter callbacks then act on nothing.
        viewBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = view.context

        // Явно используем lateinit поля
        val prepInteractor = preparingOrderInteractor
        val tariffInt = tariffAvailabilityUtils

        // True for EDIT and TEMPLATE; showTariffs then treats every tariff as available without
        // the availability check.
        val isFastMode = ArrayUtils.contains(
            mode, arrayOf(OrderType.EDIT, OrderType.TEMPLATE)
        )

        // A tap on a tariff goes through selectTariff to the presenter, which answers with
        // updateSelection.
        adapter = TariffAdapter(
            context, prepInteractor, tariffInt, isFastMode
        ) { tariff: OrderData -> this.selectTariff(tariff) }

        (viewBinding?.recyclerView as RecyclerView?)?.layoutManager = MLinearLayoutManager(view.context)

        ((viewBinding?.recyclerView as RecyclerView?)?.itemAnimator as? SimpleItemAnimator)
            ?.supportsChangeAnimations = false

        (viewBinding?.recyclerView as RecyclerView?)?.let { recyclerView ->
            val strokeBuilder = StrokeBuilder(layoutInflater.context)
            // The decoration uses a transparent color with an 8 dp width, so it adds no visible
            // line between items.
            strokeBuilder.color = Color.TRANSPARENT
            strokeBuilder.setStrokeWidthDp(DensityUtils.dp(8f).toFloat())
            recyclerView.addItemDecoration(strokeBuilder.build())
        }
        (viewBinding?.recyclerView as RecyclerView?)?.adapter = adapter

        // Each chip group is keyed by the parameter it filters, and the listener below uses that
        // key for updateFilter.
        chipGroupsByParameter[ParameterType.LIFTING] = viewBinding?.liftingChips as ChipGroup?
        chipGroupsByParameter[ParameterType.LENGTH] = viewBinding?.lengthChips as ChipGroup?
        chipGroupsByParameter[ParameterType.HEIGHT] = viewBinding?.heightChips as ChipGroup?
        chipGroupsByParameter[ParameterType.PASSENGERS] = viewBinding?.passengersChips as ChipGroup?

        chipGroupsByParameter.forEach { entry ->
            entry.value?.setOnCheckedChangeListener { chipGroup, i ->
                val type = entry.key
                // The chip tag is the option key set in showFilters; when the group is cleared i
                // is View.NO_ID, findViewById returns null and resId is null.
                val resId = chipGroup.findViewById<View>(i)?.tag as? String

                val parameter = TariffFilter.findOption(
                    type,
                    resId
                )

                // findOption turns the key back into an option; a null result, from a cleared
                // group or an unknown key, clears that filter in the presenter.
                if (parameter != null) {
                    requirePresenter().updateFilter(type, parameter)
                } else {
                    requirePresenter().updateFilter(type, null)
                }
            }
        }

        // The floor count comes from the static booking state, not from the presenter.
        val orderDraft = PreparingOrderInteractorImpl.bookingState
        val floors = orderDraft.movers.floors

        // The hint shows only in MOVERS mode with a positive floor count; floors = 3 is passed
        // both as the plural quantity and as the format argument.
        if (mode === OrderType.MOVERS && floors > 0) {
            (viewBinding?.hintText as FontableTextView?)?.visibility = View.VISIBLE
            (viewBinding?.hintText as FontableTextView?)?.text = view.context.resources
                .getQuantityString(
                    R.plurals.lbl_auto_gf_filter_hint_movers_floor_plurals,
                    floors,
                    floors
                )
        } else {
            (viewBinding?.hintText as FontableTextView?)?.visibility = View.GONE
        }
    }

    /**
     * Hides the list and shows the message box in its empty state.
     */
    override fun showEmptyState() {
        (viewBinding?.recyclerView as RecyclerView?)?.visibility = View.GONE
        (viewBinding?.messageBox as MMessageBox?)?.showState("STATE_EMPTY")
    }

    /**
     * Reverses showEmptyState: list visible, message box hidden.
     */
    override fun showTariffList() {
        (viewBinding?.recyclerView as RecyclerView?)?.visibility = View.VISIBLE
        (viewBinding?.messageBox as MMessageBox?)?.hide()
    }

    /**
     * Marks the tariff with the given id as selected, repaints only the old and new selected rows,
     * scrolls to the new one and informs the parent fragment.
     */
    override fun updateSelection(page: CarClass?, tariff: OrderData) {
        var selectedAdapterPosition = -1

        adapter?.let {
            val id = tariff.id
            // selectedPosition receives a tariff id, not an adapter index; showTariffs compares it
            // with tariff ids.
            it.selectedPosition = id

            var oldSelectedItemPosition = -1
            var newSelectedItemPosition = -1

            // One pass clears and sets flags: with the old selection at index 2 and the new id at
            // index 5, only rows 2 and 5 are notified; reselecting the same row notifies it twice.
            for (i in it.items.indices) {
                val item = it.items[i]
                if (item is SelectableTariff) {
                    val tariffItem = item as SelectableTariff

                    if (tariffItem.selected) {
                        oldSelectedItemPosition = i
                    }
                    tariffItem.selected = tariffItem.tariff.id == id

                    if (tariffItem.selected) {
                        newSelectedItemPosition = i
                    }
                }
            }
            if (oldSelectedItemPosition != -1) {
                it.notifyItemChanged(oldSelectedItemPosition)
            }
            if (newSelectedItemPosition != -1) {
                it.notifyItemChanged(newSelectedItemPosition)
            }
        }

        adapter?.let {
            val id = tariff.id
            // Header items are not SelectableTariff and never match; -1 means the tariff is not in
            // the list and no scroll happens.
            selectedAdapterPosition = it.items.indexOfFirst { item ->
                (item as? SelectableTariff)?.tariff?.id == id
            }
        }

        if (selectedAdapterPosition >= 0) {
            // Any exception thrown while scrolling is swallowed.
            try {
                (viewBinding?.recyclerView as RecyclerView?)?.scrollToPosition(selectedAdapterPosition)
            } catch (ignored: Throwable) {
            }
        }

        // The parent is notified even when there is no adapter or the tariff is not listed.
        val parentFrag = parentFragment as? OrderTypeAutoFragment
        parentFrag?.onPageTariffChanged(page, tariff)
    }

    /**
     * Rebuilds the adapter list in place: available tariffs first, then a header and the
     * unavailable ones.
     */
    override fun showTariffs(list: List<Tariff>) {
        val adapter = adapter ?: return

        val context = adapter.context
        val items = adapter.items

        val available = mutableListOf<SelectableTariff>()
        val notAvailable = mutableListOf<SelectableTariff>()

        list.forEach { tariff ->
            val valid = adapter.isFastMode || adapter.tariffAvailabilityUtils.isTariffValid(tariff)

            val interactor = adapter.preparingOrderInteractor as PreparingOrderInteractorImpl
            // A price quote found for the tariff key wins; without one, the tariff's own price is
            // formatted inside the lbl_tariffs_auto_cost string.
            val q = interactor.priceInteractor.findQuote(tariff.tariffKey())

            val priceText: String = if (q != null) {
                val priceFormatter = PriceFormatter(context, q.amountScale)
                PriceFormatter.setType(priceFormatter, q.details)
                priceFormatter.format()
            } else {
                context.resources.getString(
                    R.string.lbl_tariffs_auto_cost,
                    PriceFormatter(context, tariff.price).format()
                )
            }

            // Keeps the selection made by updateSelection across list rebuilds.
            val selected = tariff.id == adapter.selectedPosition

            if (valid) {
                available.add(SelectableTariff(tariff, priceText, selected))
            } else {
                notAvailable.add(SelectableTariff(tariff, priceText, selected))
            }
        }

        val newItems: MutableList<SelectableItemBase> = mutableListOf()
        newItems.addAll(available)

        // The header appears only when some tariff is unavailable: three tariffs with one invalid
        // give available, available, header, unavailable.
        if (notAvailable.isNotEmpty()) {
            newItems.add(TariffHeaderItem())
            newItems.addAll(notAvailable)
        }

        // The adapter's own list is cleared and refilled, so a full notifyDataSetChanged is
        // needed.
        items.clear()
        items.addAll(newItems)

        adapter.notifyDataSetChanged()
    }

    /**
     * Rebinds the current items without rebuilding the list.
     */
    override fun refreshTariffs() {
        adapter?.notifyDataSetChanged()
    }

    override fun selectTariff(tariff: OrderData) {
        requirePresenter().selectTariffById(tariff.id)
    }

    /**
     * Recreates one radio button per page on every call, in the map's iteration order.
     */
    override fun showPages(
        pages: LinkedHashMap<FilterType, FilterSpec>,
        currentPage: FilterType?
    ) {
        Logger.log(logTag, "init pagesCount=" + pages.size)

        // Returns after logging when the fragment is not attached.
        val context = context ?: return
        Logger.log(logTag, "init draw pages")

        (viewBinding?.radioGroup as RadioGroup?)?.removeAllViews()

        pages.forEach { entry ->
            val b = RadioButton(context)
            b.buttonDrawable = null

            // A page whose spec has none of the four option lists gets the any-page selector
            // background; all other pages get a transparent one.
            b.setBackgroundResource(
                if (entry.value.liftingOptions == null
                    && entry.value.lengthOptions == null
                    && entry.value.heightOptions == null
                    && entry.value.passengerOptions == null
                ) {
                    R.drawable.bg_maso_filter_any_selector
                } else {
                    R.drawable.bg_transparent_big
                }
            )
            b.text = entry.key.label
            // The FilterType tag is what the checked listener and selectPage compare against.
            b.tag = entry.key
            b.setTextAppearance(R.style.Maso_Lbl_Standard14_Dark)
            b.setTextColor(ContextCompat.getColor(context, R.color.darkText))
            b.setTypeface(FontLoader.getTypeface(FontType.ROBOTO_MEDIUM, context))

            // Only the newly checked button reports, so the automatic uncheck of the previous one
            // does not call the presenter; checking a button from selectPage also passes through
            // here.
            b.setOnCheckedChangeListener { buttonView, isChecked ->
                if (!isChecked) return@setOnCheckedChangeListener

                val pt = buttonView.tag as FilterType
                requirePresenter().selectPage(pt)
            }

            (viewBinding?.radioGroup as RadioGroup?)?.addView(b)
        }

        // Deferred to a pre-draw listener, which runs after the new buttons have been laid out;
        // exceptions are ignored.
        if (currentPage != null) {
            try {
                (viewBinding?.radioGroup as RadioGroup?)?.let { radioGroup ->
                    radioGroup.viewTreeObserver.addOnPreDrawListener(
                        SelectedPageScroller(radioGroup, currentPage, this)
                    )
                }
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Checks the button tagged with page and unchecks the others; with no binding childCount is 0,
     * so the !! is never reached.
     */
    override fun selectPage(page: FilterType) {
        val radioGroup = viewBinding?.radioGroup as RadioGroup?
        for (i in 0 until (radioGroup?.childCount ?: 0)) {
            val child = radioGroup!!.getChildAt(i)
            if (child is RadioButton) {
                child.isChecked = child.tag === page
            }
        }
    }

    /**
     * Starts a fade for appearing and hiding chip groups plus an AutoTransition on the list before
     * changing their visibility.
     */
    override fun showFilters(filters: FilterSpec?, selection: FilterState) {
        (viewBinding?.root as ConstraintLayout?)?.let { view ->
            val transition = TransitionSet()
            val fade = Fade()
            fade.mode = Fade.IN or Fade.OUT
            transition.addTransition(fade)
            val autoTransition = AutoTransition()
            autoTransition.addTarget(R.id.recycler_view)
            transition.addTransition(autoTransition)
            TransitionManager.beginDelayedTransition(view, transition)
        }

        // Pairs a filter's options with its chip group and the key of its current selection.
        data class ChipGroupTargetItem(
            val options: List<TariffFilter>?,
            val chipGroup: ChipGroup?,
            val selectedTag: String?
        )

        val filterConfigs = mutableListOf<ChipGroupTargetItem>()
        filterConfigs.add(
            ChipGroupTargetItem(
                filters?.liftingOptions,
                viewBinding?.liftingChips as ChipGroup?,
                selection.lifting?.key()
            )
        )
        filterConfigs.add(
            ChipGroupTargetItem(
                filters?.lengthOptions,
                viewBinding?.lengthChips as ChipGroup?,
                selection.length?.key()
            )
        )
        filterConfigs.add(
            ChipGroupTargetItem(
                filters?.heightOptions,
                viewBinding?.heightChips as ChipGroup?,
                selection.height?.key()
            )
        )
        filterConfigs.add(
            ChipGroupTargetItem(
                filters?.passengerOptions,
                viewBinding?.passengersChips as ChipGroup?,
                selection.passengers?.key()
            )
        )

        filterConfigs.forEach { item ->
            val options = item.options
            val chipGroup = item.chipGroup
            val selectedTag = item.selectedTag

            /**
             * Null options hide the group; a non-null list shows it, even when empty.
             */
            if (options != null) {
                if (chipGroup != null) {
                    chipGroup.visibility = View.VISIBLE

                    // Each option becomes a TaggedText carrying its label, its key as tag, and a
                    // highlight flag when the key equals the selected key.
                    val chips = options.map { param ->
                        TariffFilter.remember(param)
                        val key = param.key()
                        val label = param.getLabel(requireContext())
                        TaggedText(label, key, key == selectedTag)
                    }

                    // Лишние чипы скрываем, существующие переиспользуем
                    if (chipGroup.childCount > chips.size) {
                        for (i in chips.size until chipGroup.childCount) {
                            chipGroup.getChildAt(i).visibility = View.GONE
                        }
                    }

                    // Holds the id of the highlighted chip; if several match, the last one wins.
                    var selectedId = -1
                    chips.forEachIndexed { i, taggedText ->
                        if (i < chipGroup.childCount) {
                            // A child that is not a Chip is left untouched.
                            val chip = chipGroup.getChildAt(i) as? Chip
                            if (chip != null) {
                                chip.tag = taggedText.tag
                                chip.text = taggedText.text
                                chip.visibility = View.VISIBLE

                                if (taggedText.highlighted) {
                                    selectedId = chip.id
                                }
                            }
                        } else {
                            val chip = layoutInflater.inflate(R.layout.rent_chip_tagged, null, false) as Chip
                            // A generated id is needed because check and the checked listener work
                            // with view ids.
                            chip.id = View.generateViewId()
                            chip.tag = taggedText.tag
                            chip.text = taggedText.text

                            if (taggedText.highlighted) {
                                selectedId = chip.id
                            }

                            chipGroup.addView(chip)
                        }
                    }

                    // selectedId stays -1 when no option matches the selection; the lookup then
                    // finds nothing. The listener is notified only when the chip's state changed.
                    chipGroup.check(selectedId)
                }
            } else {
                chipGroup?.visibility = View.GONE
            }
        }

        // The callback consumes every message without further action.
        if (handler == null) {
            handler = Handler(Looper.getMainLooper()) { _ ->
                true
            }
        }
        // Removing first means repeated calls within 2000 ms push the message back instead of
        // queuing several.
        handler?.removeMessages(MSG_REFRESH)
        handler?.sendEmptyMessageDelayed(MSG_REFRESH, 2000)
    }

    companion object {
        /**
         * Argument key read in onCreate to pick the mode.
         */
        private const val ARG_MODE_NAME = "ARG_MODE_NAME"
        /**
         * The only message code the handler is sent.
         */
        private const val MSG_REFRESH = 0
    }

    /**
     * This and the three forwarders below do nothing when the parent is not an
     * OrderTypeAutoFragment.
     */
    override fun onTariffClick(tariff: Tariff) {
        (parentFragment as? OrderTypeAutoFragment)?.showTariffDetails(tariff)
    }

    override fun onTariffInfoClick(tariff: Tariff) {
        (parentFragment as? OrderTypeAutoFragment)?.showTariffDialog(tariff)
    }

    override fun onTariffPageSelected(page: CarClass, tariff: OrderData) {
        (parentFragment as? OrderTypeAutoFragment)?.selectPageTariff(page, tariff)
    }

    /**
     * The changed id is passed on to the parent's showError.
     */
    override fun onTariffIdChanged(id: Int) {
        (parentFragment as? OrderTypeAutoFragment)?.showError(id)
    }
}
