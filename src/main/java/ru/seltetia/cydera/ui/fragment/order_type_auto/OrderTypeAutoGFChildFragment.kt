/*
 * Shows one page of the type-auto choice: a row of category radio buttons, four groups of filter
 * chips and a list of type autos, all filled by the Moxy presenter through the view interface.
 * onCreateView sets up the presenter once (observer registration, restoring a saved page and
 * filter set, picking a selection) and then binds the views, and onViewCreated builds the adapter,
 * the list and the chip listeners. Presenter callbacks then rebuild the list, move the selection
 * highlight and redraw the chips and page buttons. Clicks and choices go back to the presenter or
 * up to the parent OrderTypeAutoFragment. The binding is the state these paths share; it is null
 * outside the view's lifetime, so every view access is null-safe.
 */
package ru.seltetia.cydera.ui.fragment.order_type_auto

import unnamed.trackFragment
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

import moxy.MvpAppCompatFragment
import moxy.presenter.InjectPresenter

import ru.seltetia.cydera.common.common.MLinearLayoutManager
import ru.seltetia.cydera.common.ui.view.FontableTextView
import ru.seltetia.cydera.common.ui.view.MMessageBox
import ru.seltetia.cydera.mvp.presenter.type_auto.TypeAutoGFPagePresenter
import ru.seltetia.cydera.ui.fragment.TypeAutoRequiredOptionsFragment

import unnamed.Analytics
import unnamed.AppContainer
import unnamed.BaseTransition
import unnamed.ColorResolver
import unnamed.DisplayMetricsProvider
import unnamed.FadeTransition
import unnamed.FilterChipListener
import unnamed.FilterOption
import unnamed.FilterSelection
import unnamed.FontLoader
import unnamed.FontType
import unnamed.FragmentBinding
import unnamed.FragmentMessageCallback
import unnamed.ListDecoration
import unnamed.ListTransition
import unnamed.OrderSettings
import unnamed.OrderState
import unnamed.OrderState.Section.Page
import unnamed.PageCheckedListener
import unnamed.PriceFormatter
import unnamed.TextStyles
import unnamed.TransitionGroup
import unnamed.TransitionHelper
import unnamed.TypeAutoAdapter
import unnamed.TypeAutoAvailability
import unnamed.TypeAutoGFPageView
import unnamed.TypeAutoPageCallbacks
import unnamed.ViewFinder
import unnamed.ViewHelper

class OrderTypeAutoGFChildFragment : MvpAppCompatFragment(), TypeAutoGFPageView, TypeAutoPageCallbacks {
    /**
     * Default mode. onCreateView replaces it with the Mode whose name matches the ARG_MODE_NAME
     * argument, and keeps ORDER when the argument is missing or matches no name.
     */
    var mode: OrderTypeAutoFragment.Mode = OrderTypeAutoFragment.Mode.ORDER

    @InjectPresenter
    lateinit var presenter: TypeAutoGFPagePresenter
    /**
     * Null until onViewCreated. Methods that need it return or skip while it is null, so presenter
     * calls that arrive earlier draw nothing.
     */
    var adapter: TypeAutoAdapter? = null
    /**
     * Insertion order keeps the four filters as lifting, length, height, passengers. A value is
     * null when the binding was null at registration.
     */
    val chipGroups = LinkedHashMap<TypeAutoGFPagePresenter.Filter, ChipGroup?>()
    /**
     * Set in onCreateView and cleared in onDestroyView. Every access goes through a safe call, so
     * view updates after the view is destroyed do nothing.
     */
    var binding: FragmentBinding? = null
    /**
     * Created lazily on the main looper by updateChipGroups and then reused for its delayed
     * message.
     */
    var handler: Handler? = null
    var needsRefresh = false

    /**
     * Rebuilds the whole list. Items whose type auto is available, or every item when the adapter
     * is in template mode, come first in input order; a separator and the unavailable ones follow.
     * Example: five type autos with the second and fourth unavailable give three items, a
     * separator and two items, six entries in all.
     */
    override fun showTypeAutos(typeAutos: List<OrderSettings>) {
        val adapter = adapter ?: return
        val maxPrice = ArrayList<TypeAutoAdapter.Item>()
        val minorPrice = ArrayList<TypeAutoAdapter.Item>()

        for (typeAuto in typeAutos) {
            val allowed = adapter.isTemplate || TypeAutoAvailability.isAvailable(typeAuto)
            val priceInfo = Analytics.Pricing.infoFor(typeAuto.typeId, typeAuto.id)
            // The DEFAULT pricing kind wraps the formatted price in a string resource. Any other
            // kind instead formats the price with the extra pricing data applied.
            val priceText = if (priceInfo.kind == Analytics.Pricing.Kind.DEFAULT) {
                adapter.context.resources.getString(
                    2131887337,
                    PriceFormatter.Builder(adapter.context, priceInfo.price).build()
                )
            } else {
                val priceFormatter = PriceFormatter.Builder(adapter.context, priceInfo.price)
                PriceFormatter.Builder.applyFormat(priceFormatter, priceInfo.extra)
                priceFormatter.build()
            }
            // Marks the item whose typeId equals the adapter's selectedId, which updateSelection
            // keeps current.
            val selected = typeAuto.typeId == adapter.selectedId
            val item = TypeAutoAdapter.TypeAutoItem(typeAuto, priceText, selected)
            if (allowed) {
                maxPrice.add(item)
            } else {
                minorPrice.add(item)
            }
        }

        val items = ArrayList<TypeAutoAdapter.Item>()
        items.addAll(maxPrice)
        // The separator is added only when at least one type auto is unavailable, so an
        // all-available list has none.
        if (minorPrice.isNotEmpty()) {
            items.add(TypeAutoAdapter.Separator())
            items.addAll(minorPrice)
        }

        // The adapter's list is replaced in place and rebound as a whole, because positions of old
        // items no longer apply.
        adapter.items.clear()
        adapter.items.addAll(items)
        adapter.notifyDataSetChanged()
    }

    /**
     * Selection goes through the presenter by typeId rather than touching the adapter; the
     * presenter reports back through updateSelection.
     */
    override fun selectTypeAuto(cl: OrderSettings) {
        requirePresenter().selectTypeAutoById(cl.typeId)
    }

    override fun showContent() {
        (binding?.typeAutosList as RecyclerView?)?.visibility = View.VISIBLE
        (binding?.messageBox as MMessageBox?)?.hide()
    }

    override fun showEmpty() {
        (binding?.typeAutosList as RecyclerView?)?.visibility = View.GONE
        (binding?.messageBox as MMessageBox?)?.show("STATE_EMPTY")
    }

    /**
     * Guards the lateinit presenter so this call cannot throw before Moxy injects it, and returns
     * null in that case.
     */
    override fun getSelectedTypeAuto(): OrderSettings? {
        return if (this::presenter.isInitialized) {
            requirePresenter().selectedTypeAuto
        } else {
            null
        }
    }

    /**
     * Moves the highlight in place. selectedId becomes the new typeId, or -1 for none, and only
     * the previously and newly selected positions are rebound. Example: switching from row 2 to
     * row 5 notifies positions 2 and 5, while clearing the selection notifies only the old row.
     */
    override fun updateSelection(page: Page?, typeAuto: OrderSettings?) {
        adapter?.also {
            it.selectedId = typeAuto?.typeId ?: -1
            var oldSelected = -1
            var newSelected = -1
            for ((id, value) in it.items.withIndex()) {
                if (value is TypeAutoAdapter.TypeAutoItem) {
                    if (value.selected) {
                        oldSelected = id
                    }
                    value.selected = value.typeAuto.typeId == it.selectedId
                    if (value.selected) {
                        newSelected = id
                    }
                }
            }
            if (oldSelected != -1) {
                it.notifyItemChanged(oldSelected)
            }
            if (newSelected != -1) {
                it.notifyItemChanged(newSelected)
            }
        }

        // Looks up the position of the selected type auto and hands it to the list only when it is
        // found.
        if (typeAuto != null) {
            val newSelected = adapter?.items?.indexOfFirst {
                it is TypeAutoAdapter.TypeAutoItem && it.typeAuto?.typeId == typeAuto.typeId
            } ?: -1
            if (newSelected >= 0) {
                // Scrolling errors are ignored
                try {
                    (binding?.typeAutosList as RecyclerView?)?.f0(newSelected)
                } catch (e: Throwable) {
                }
            }
        }

        (parentFragment as? OrderTypeAutoFragment)?.refreshPage(page, typeAuto)
    }

    /**
     * Checks the radio button whose tag equals the category and unchecks the rest. The tags are
     * the categories set in showPages, and children that are not RadioButton are left alone.
     */
    override fun setCheckedPage(childPage: TypeAutoGFPagePresenter.Category) {
        (binding?.pagesGroup as RadioGroup?)?.also {
            for (ix in 0..(it.childCount - 1)) {
                val child = it.getChildAt(ix)
                if (child is RadioButton) {
                    child.isChecked = child.tag == childPage
                }
            }
        }
    }

    override fun onPageTypeAutoChosen(page: Page, typeAuto: OrderSettings) {
        (parentFragment as? OrderTypeAutoFragment)?.selectPage(page, typeAuto)
    }

    /**
     * Rebuilds the page buttons, one per category in the map's insertion order. Does nothing when
     * the fragment has no context.
     */
    override fun showPages(
        validFilters: LinkedHashMap<TypeAutoGFPagePresenter.Category, TypeAutoGFPagePresenter.FilterOptions>,
        checkOnStart: TypeAutoGFPagePresenter.Category?,
    ) {
        val context = context ?: return
        (binding?.pagesGroup as RadioGroup?)?.removeAllViews()
        for (item in validFilters) {
            val button = RadioButton(context)
            button.buttonDrawable = null
            // A category whose four option lists are all null gets one background and any other
            // gets the second, so pages with filters look different.
            val resource = if (item.value.liftingOptions == null &&
                item.value.lengthOptions == null &&
                item.value.heightOptions == null &&
                item.value.passengerOptions == null
            ) {
                2131231368
            } else {
                2131231367
            }
            button.setBackgroundResource(resource)
            button.setText(item.key.title)
            // The tag carries the category so that setCheckedPage and ScrollOnPreDrawListener can
            // match buttons to pages.
            button.tag = item.key
            TextStyles.setTextAppearance(button, 2131951662)
            button.setTextColor(ColorResolver.getColor(context, 2131100546))
            button.setTypeface(FontLoader.getTypeface(FontType.ROBOTO_MEDIUM, context))
            button.setOnCheckedChangeListener(PageCheckedListener(this))
            (binding?.pagesGroup as RadioGroup?)?.addView(button)
        }
        // The scroll to the start page waits for the next pre-draw pass, when the buttons are
        // attached. Errors while registering the listener are swallowed.
        if (checkOnStart != null) {
            try {
                (binding?.pagesGroup as RadioGroup?)?.also {
                    it.viewTreeObserver.addOnPreDrawListener(
                        ScrollOnPreDrawListener(it, checkOnStart, this)
                    )
                }
            } catch (ex: Exception) {
            }
        }
    }

    /**
     * Runs presenter setup, then inflates and binds the views. Throws when a required view is
     * missing.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        trackFragment()
        val modeName = arguments?.getString("ARG_MODE_NAME")
        this.mode = OrderTypeAutoFragment.Mode.values()
            .firstOrNull { it.name == modeName } ?: this.mode

        // Initialize presenter
        val presenter = requirePresenter()
        // Falls back to -1 when there are no arguments or no stored id.
        val taId: Int = arguments?.getInt("ARG_SELECTED_TA_ID", -1) ?: -1
        // The initialized flag keeps this setup to the first onCreateView for this presenter.
        // Observers are therefore registered once, and a recreated view does not reset the page or
        // the selection.
        if (!presenter.initialized) {
            presenter.initialized = true
            presenter.mode = this.mode
            presenter.baseMode = this.mode
            presenter.basePage = Page.GRUZ
            OrderState.observers.register(presenter)
            // In template mode the presenter observes only the order state, not analytics.
            if (presenter.baseMode != OrderTypeAutoFragment.Mode.TEMPLATE) {
                Analytics.observers.register(presenter)
            }
            presenter.refreshTypeAutos()
            // A saved page and filter set is restored only when its first element equals the type
            // auto id from the arguments. A different id resets the page to ANY, and with nothing
            // saved the current page is kept.
            if (presenter.mode != OrderTypeAutoFragment.Mode.TEMPLATE) {
                val saved = TypeAutoGFPagePresenter.savedSelection
                if (saved != null) {
                    if ((saved.first as Number).toInt() == taId) {
                        presenter.currentPage = saved.second as TypeAutoGFPagePresenter.Category
                        val other = saved.third as FilterSelection
                        val selection = presenter.selection
                        selection.common = other.common
                        selection.lifting = other.lifting
                        selection.height = other.height
                        selection.length = other.length
                        selection.passengers = other.passengers
                    } else {
                        presenter.currentPage = TypeAutoGFPagePresenter.Category.ANY
                    }
                }
            }
            val pages = presenter.pages
            // Falls back to ANY when the restored or current page is not among the pages the
            // presenter offers now.
            if (!pages.containsKey(presenter.currentPage)) {
                presenter.currentPage = TypeAutoGFPagePresenter.Category.ANY
            }
            (presenter.viewState as TypeAutoGFPageView).showPages(pages, presenter.currentPage)
            // Page selection comes first, then the type auto given by taId. When that leaves no
            // selection, the presenter picks a default.
            presenter.selectPage(presenter.currentPage, true)
            presenter.selectTypeAutoById(taId)
            if (presenter.selectedTypeAuto == null) {
                presenter.selectDefaultTypeAuto()
            }
        }

        val root = inflater.inflate(2131493090, container, false)
        // missingId always holds the id being looked up, so if any lookup returns null the block
        // exits early and the exception names that view. Example: when the height, length and
        // lifting groups are found but the passenger group is not, the message names the passenger
        // group's id.
        var missingId = 2131297089
        run bind@{
            val heightChips = ViewFinder.find(root, missingId) as ChipGroup? ?: return@bind
            missingId = 2131297090
            val lengthChips = ViewFinder.find(root, missingId) as ChipGroup? ?: return@bind
            missingId = 2131297091
            val liftingChips = ViewFinder.find(root, missingId) as ChipGroup? ?: return@bind
            missingId = 2131297092
            val passengerChips = ViewFinder.find(root, missingId) as ChipGroup? ?: return@bind
            missingId = 2131297180
            val titleContainer = ViewFinder.find(root, missingId) as LinearLayout? ?: return@bind
            missingId = 2131297251
            val messageBox = ViewFinder.find(root, missingId) as MMessageBox? ?: return@bind
            missingId = 2131297277
            val pagesGroup = ViewFinder.find(root, missingId) as RadioGroup? ?: return@bind
            missingId = 2131297278
            val pagesScroll = ViewFinder.find(root, missingId) as HorizontalScrollView? ?: return@bind
            missingId = 2131297333
            val typeAutosList = ViewFinder.find(root, missingId) as RecyclerView? ?: return@bind
            missingId = 2131297460
            val moversHint = ViewFinder.find(root, missingId) as FontableTextView? ?: return@bind

            val newBinding = FragmentBinding(
                root as ConstraintLayout,
                heightChips,
                lengthChips,
                liftingChips,
                passengerChips,
                titleContainer,
                messageBox,
                pagesGroup,
                pagesScroll,
                typeAutosList,
                moversHint,
                1,
            )
            // The binding is stored before the root is returned, so it is already set when
            // onViewCreated runs.
            binding = newBinding
            return newBinding.root
        }
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }

    /**
     * Clearing the binding after super turns every view-access path in this class into a no-op
     * once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = view.context
        // The adapter's template flag follows the mode. The click handler computes a position for
        // the clicked view, and a missing list yields NO_POSITION. Negative positions are dropped
        // and only type-auto rows reach the presenter, so clicks on the separator do nothing.
        adapter = TypeAutoAdapter(context, mode == OrderTypeAutoFragment.Mode.TEMPLATE) { v: View ->
            val pos = (binding?.typeAutosList as RecyclerView?)?.let { RecyclerView.J(v) }
                ?: RecyclerView.NO_POSITION
            if (pos >= 0) {
                adapter?.also {
                    val item = it.items.getOrNull(pos)
                    (item as? TypeAutoAdapter.TypeAutoItem)?.typeAuto?.let { typeAuto ->
                        requirePresenter().onTypeAutoClicked(typeAuto)
                    }
                }
            }
        }

        (binding?.typeAutosList as RecyclerView?)?.also {
            it.layoutManager = MLinearLayoutManager(context)
            (it.itemAnimator as? SimpleItemAnimator)?.apply {
                // Change animations are turned off so the notifyItemChanged calls in
                // updateSelection rebind rows without a crossfade.
                supportsChangeAnimations = false
            }
            it.g(
                ListDecoration.Builder(layoutInflater.context).run {
                    // Color 0 is fully transparent. The size is 8 dp converted to pixels and
                    // truncated: at density 2.75 that is 22 px, and at 1.5 it is 12 px.
                    color = 0
                    setSize(
                        (8 * DisplayMetricsProvider.get(layoutInflater.context, "ctx").density).toInt()
                    )
                    return@run build()
                }
            )
            it.setAdapter(adapter)
        }

        // Update filters
        chipGroups[TypeAutoGFPagePresenter.Filter.LIFTING] = binding?.liftingChips as ChipGroup?
        chipGroups[TypeAutoGFPagePresenter.Filter.LENGTH] = binding?.lengthChips as ChipGroup?
        chipGroups[TypeAutoGFPagePresenter.Filter.HEIGHT] = binding?.heightChips as ChipGroup?
        chipGroups[TypeAutoGFPagePresenter.Filter.PASSENGERS] = binding?.passengerChips as ChipGroup?

        for (entry in chipGroups.entries) {
            // Each chip group gets a listener built from this fragment and its map entry, so a
            // chip change is tied to the filter it belongs to.
            entry.value?.setOnCheckedChangeListener(FilterChipListener(this, entry))
        }

        // The movers hint shows only in MOVERS mode with a positive configured movers count,
        // worded by a quantity plural for that count. Otherwise it is hidden.
        if (mode == OrderTypeAutoFragment.Mode.MOVERS &&
            AppContainer.settings.movers.count > 0
        ) {
            (binding?.moversHint as FontableTextView?)?.also {
                it.visibility = View.VISIBLE
                val defDoors = AppContainer.settings.movers.count
                it.text = view.context.resources.getQuantityString(
                    2131755011,
                    defDoors,
                    defDoors
                )
            }
        } else {
            (binding?.moversHint as FontableTextView?)?.visibility = View.GONE
        }
    }

    override fun openTypeAutoDetails(cl: OrderSettings) {
        (parentFragment as? OrderTypeAutoFragment)?.showTypeAutoDetails(cl)
    }

    /**
     * Animates the change, then syncs each of the four chip groups with its option list and
     * selected key while reusing existing chips. Finally it restarts a delayed message.
     */
    override fun updateChipGroups(list: TypeAutoGFPagePresenter.FilterOptions?, selectedItem: FilterSelection) {
        val root: ConstraintLayout? = binding?.root
        if (root != null) {
            // Combines a fade with a list transition aimed at the same id the type-auto list is
            // bound by. The transition starts on the root before the views change, so those
            // changes are animated.
            val set = TransitionGroup()
            val fade: TransitionGroup = FadeTransition()
            fade.configure()
            set.addTransition(fade)

            val rv: BaseTransition = ListTransition()
            rv.addTargetId(2131297333)
            set.addTransition(rv)

            TransitionHelper.beginDelayedTransition(root, set)
        }

        data class Params(val items: List<FilterOption>?, val chipGroup: ChipGroup?, val selected: String?)

        // Filters
        listOf(
            Params(list?.liftingOptions, binding?.liftingChips as ChipGroup?, selectedItem.lifting?.key()),
            Params(list?.lengthOptions, binding?.lengthChips as ChipGroup?, selectedItem.length?.key()),
            Params(list?.heightOptions, binding?.heightChips as ChipGroup?, selectedItem.height?.key()),
            Params(list?.passengerOptions, binding?.passengerChips as ChipGroup?, selectedItem.passengers?.key())
        ).forEach { item ->
            val chipGroup = item.chipGroup
            val items = item.items
            val selectedTag = item.selected
            /**
             * A null option list hides the whole group. A group that is missing while options
             * exist is skipped.
             */
            if (items == null) {
                chipGroup?.visibility = View.GONE
            } else if (chipGroup != null) {
                chipGroup.visibility = View.VISIBLE

                // A chip starts checked when its option key equals the selected key from the
                // filter selection; with no selection, nothing matches.
                val chipItems = items.map { option: FilterOption ->
                    val tag = option.key()
                    val text = option.title(requireContext())
                    ChipItem(text, tag, tag == selectedTag)
                }

                var selected: Int = View.NO_ID
                // Chips are reused by position: surplus children are hidden, existing ones are
                // retargeted, and only the shortfall is inflated. Example: a group with five chips
                // given three options hides children 3 and 4 and reuses 0 to 2, while a group with
                // two chips given four options reuses two and inflates two.
                if (chipGroup.childCount > chipItems.size) {
                    for (i in chipItems.size..(chipGroup.childCount - 1)) {
                        chipGroup.getChildAt(i).visibility = View.GONE
                    }
                }
                for ((i, chipItem) in chipItems.withIndex()) {
                    if (i < chipGroup.childCount) {
                        // Children that are not Chip are skipped and keep their current state.
                        val chip = (chipGroup.getChildAt(i)) as? Chip ?: continue
                        chip.tag = chipItem.tag
                        chip.text = chipItem.text
                        chip.visibility = View.VISIBLE

                        if (chipItem.checked) {
                            selected = chip.id
                        }
                    } else {
                        val chip = layoutInflater.inflate(2131492993, null, false) as Chip
                        // Inflated chips get a generated id so chipGroup.check can address them.
                        chip.id = ViewHelper.IdApi.generateViewId()
                        chip.tag = chipItem.tag
                        chip.text = chipItem.text

                        if (chipItem.checked) {
                            selected = chip.id
                        }

                        chipGroup.addView(chip)
                    }
                }

                // With no checked option, selected stays NO_ID, and checking NO_ID clears the
                // group's selection.
                chipGroup.check(selected)
            }
        }

        // Restart the delayed message on the main thread
        if (handler == null) {
            handler = Handler(Looper.getMainLooper(), FragmentMessageCallback(4, this))
        }
        // Removing pending message 0 before posting again debounces the message. Repeated updates
        // within two seconds push it back, so it fires once, 2000 ms after the last call.
        handler?.removeMessages(0)
        handler?.sendEmptyMessageDelayed(0, 2000L)
    }

    override fun onTypeAutoInfo(cl: OrderSettings) {
        (parentFragment as? OrderTypeAutoFragment)?.showOperatorDialog(cl)
    }

    /**
     * Inside apply, childFragmentManager resolves on the parent, so the dialog is shown by the
     * parent's child fragment manager. Nothing is shown when this fragment has no
     * OrderTypeAutoFragment parent or newInstance returns null.
     */
    override fun showRequiredOptions(cl: OrderSettings) {
        (parentFragment as? OrderTypeAutoFragment)?.apply {
            TypeAutoRequiredOptionsFragment.newInstance(cl, null)?.show(
                childFragmentManager,
                "TAG_FRAGMENT_TYPE_AUTO_REQUIRED_OPTIONS"
            )
        }
    }

    /**
     * Returns the lateinit presenter and throws if Moxy has not injected it yet.
     * getSelectedTypeAuto checks isInitialized before calling it.
     */
    fun requirePresenter(): TypeAutoGFPagePresenter {
        return presenter
    }

    override fun onRetryRequested() {
        (parentFragment as? OrderTypeAutoFragment)?.showTypeDialog()
    }

    /**
     * Rebinds every row without changing the item list.
     */
    override fun refresh() {
        adapter?.notifyDataSetChanged()
    }

    /**
     * One-shot listener that scrolls the page strip so the start page is reachable when the
     * buttons before it are wider than the root.
     */
    class ScrollOnPreDrawListener(
        val group: RadioGroup,
        val checkedPage: TypeAutoGFPagePresenter.Category,
        val fragment: OrderTypeAutoGFChildFragment,
    ) : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            // Removed first so the listener runs only on the first pre-draw after registration.
            group.viewTreeObserver.removeOnPreDrawListener(this)
            var width = 0
            for (ix in 0..(group.childCount - 1)) {
                val child = group.getChildAt(ix)

                // Measure the child to get its width
                val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                // Each button is measured unconstrained, so measuredWidth holds its natural width
                // even before layout.
                child.measure(widthSpec, widthSpec)

                // width is the summed width of the buttons before the checked one, and the strip
                // scrolls to that offset only if it exceeds the root width. Example: buttons of
                // 120, 150 and 100 px with the third checked give 270, so a 200 px root scrolls to
                // 270 and a 300 px root does not scroll. A checked first button never scrolls.
                if (child.tag == checkedPage && ix > 0) {
                    val visibleWidth = fragment.binding?.root?.width ?: 0
                    if (width > 0 && width > visibleWidth) {
                        val scrollView = fragment.binding?.pagesScroll as HorizontalScrollView?
                        scrollView?.scrollTo(width, 0)
                    }
                } else {
                    width += child.measuredWidth
                }
            }
            // Returning true lets the current draw pass go ahead.
            return true
        }
    }

    /**
     * Display data for one chip. tag is the option key that is also stored on the chip view, and
     * checked is true when it matches the selection.
     */
    class ChipItem(val text: String, val tag: String, val checked: Boolean)

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
