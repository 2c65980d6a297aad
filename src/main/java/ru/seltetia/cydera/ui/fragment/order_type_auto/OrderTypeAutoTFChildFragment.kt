/*
 * Shows the order settings as a list of rows and keeps the highlighted row in step with the
 * presenter's selection. Factory.newInstance stores the mode, the initial selection and the filter
 * page as arguments, and onCreateView reads them back to build the adapter and list. The presenter
 * pushes rows through setItems and the current choice through highlightType. Row and option clicks
 * are turned into presenter.selectItem calls. Page changes and dialog requests go on to the parent
 * OrderTypeAutoFragment. Presenter setup runs only once, so the initialized flag must be checked
 * before any listener is added or types are loaded.
 */
package ru.seltetia.cydera.ui.fragment.order_type_auto

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import moxy.MvpAppCompatFragment
import moxy.presenter.InjectPresenter
import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.common.MLinearLayoutManager
import ru.seltetia.cydera.mvp.presenter.type_auto.TypeAutoTFPagePresenter
import ru.seltetia.cydera.ui.fragment.TypeAutoRequiredOptionsFragment
import unnamed.Analytics
import unnamed.DividerDecoration
import unnamed.OrderSettings
import unnamed.Router
import unnamed.TypeAutoAdapter
import unnamed.TypeAutoNavigator
import unnamed.TypeAutoPageListener
import unnamed.VehicleTypes

class OrderTypeAutoTFChildFragment : MvpAppCompatFragment(), TypeAutoPageListener,
    TypeAutoNavigator {
    private var adapter: TypeAutoAdapter? = null

    @InjectPresenter
    lateinit var presenter: TypeAutoTFPagePresenter
    private var recyclerView: RecyclerView? = null
    private var mode = OrderTypeAutoFragment.Mode.ORDER

    /**
     * Rebuilds every row from scratch; if onCreateView has not yet created the adapter, the list
     * is dropped without effect.
     */
    override fun setItems(list: List<OrderSettings>) {
        val adapter = adapter ?: return
        adapter.rows.run {
            clear()
            list.forEach {
                // showAll is true when the adapter already shows all, the price state is not
                // PRICE_OK, there are no time slots, or the time slots contain this id; with price
                // OK and slots that lack the id, it stays false unless adapter.showAll is set.
                val showAll = adapter.showAll ||
                        Analytics.run { priceState != Analytics.PriceState.PRICE_OK || timeSlots == null || timeSlots?.contains(it.id) == true }
                // A vehicle type with at least one option becomes an expandable Group; everything
                // else, including a type with null or empty options, becomes a plain Item.
                if (it is VehicleTypes.Item && it.options?.isNotEmpty() == true) {
                    add(TypeAutoAdapter.Group(it, showAll))
                } else {
                    add(TypeAutoAdapter.Item(it, showAll))
                }
            }
            adapter.refresh()
        }
    }

    override fun onTypeClick(cl: OrderSettings) {
        presenter.selectType(cl)
    }

    override fun selectedType(): OrderSettings? =
        if (this::presenter.isInitialized) presenter.selectedType else null

    // отмечает выбранный тип, прокручивает к нему список и передаёт выбор родителю
    override fun highlightType(page: Router.Filter.Page?, cl: OrderSettings?) {
        // Tracks the row that was expanded before this call and the row that is now checked, so
        // both can be redrawn; each index keeps the last row that matched.
        var groupRefreshIndex = NO_INDEX
        var groupChildRefreshIndex = NO_INDEX
        adapter?.rows?.forEachIndexed { index, row ->
            if (row is TypeAutoAdapter.Group) {
                // проход по детям и проверка, какой активный
                var childChecked = false
                // A child is checked only when cl is a VehicleTypes.Item with the group's id and
                // its selectedOptionId equals that child's option id.
                row.children?.forEach { child ->
                    val checked = cl is VehicleTypes.Item &&
                            cl.id == row.item.id &&
                            cl.selectedOptionId == child.option.id
                    child.checked = checked
                    if (checked) {
                        childChecked = true
                    }
                }
                if (childChecked) {
                    groupChildRefreshIndex = index
                }

                if (row.isExpanded) {
                    groupRefreshIndex = index
                }

                // если дети активны, родительский тоже отмечен
                row.isExpanded = childChecked
            } else if (row is TypeAutoAdapter.Item &&
                row.item is VehicleTypes.Item &&
                row.item.isLocked
            ) {
                // заблокированный тип не отмечаем
                row.isExpanded = false
            } else if (row is TypeAutoAdapter.Item) {
                // Plain rows match on id alone, and a null selection leaves every row unchecked.
                val checked = cl != null && row.item.id == cl.id
                if (checked) {
                    groupChildRefreshIndex = index
                }

                if (row.isExpanded) {
                    groupRefreshIndex = index
                }

                row.isExpanded = checked
            }
        }

        // Redrawing the old index collapses the previous row and redrawing the new one expands the
        // current row; when both are the same row it is notified twice.
        if (groupRefreshIndex != NO_INDEX) {
            adapter?.notifyRowChanged(groupRefreshIndex)
        }
        if (groupChildRefreshIndex != NO_INDEX) {
            adapter?.notifyRowChanged(groupChildRefreshIndex)
        }

        if (cl != null) {
            val i = adapter?.rows?.indexOfFirst {
                val rowItem = (it as? TypeAutoAdapter.Item)?.item
                rowItem != null && (rowItem as? VehicleTypes.Item != null) == (cl as? VehicleTypes.Item != null) && rowItem.id == cl.id
            } ?: NO_INDEX
            if (i != NO_INDEX) {
                // requireContext throws once the fragment is detached, so the scroll is wrapped
                // and any failure is ignored; the row lands half a card margin below the top.
                runCatching {
                    val lm = recyclerView?.layoutManager as? LinearLayoutManager
                    lm?.scrollToPositionWithOffset(i, requireContext().resources.getDimensionPixelSize(R.dimen.card_margin_sides) / 2)
                }
            }
        }
        (parentFragment as? OrderTypeAutoFragment)?.refreshPage(page, cl)
    }

    override fun selectPage(page: Router.Filter.Page, cl: OrderSettings) {
        (parentFragment as? OrderTypeAutoFragment)?.selectPage(page, cl)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // An unknown or missing mode name keeps the default ORDER.
        mode = arguments?.getString(ARG_MODE_NAME)?.let {
            mode = OrderTypeAutoFragment.Mode.values().firstOrNull { m -> m.name == it } ?: mode
            mode
        } ?: mode
        val initialValue = arguments?.getParcelable<OrderSettings>(ARG_SELECTED_TYPE_AUTO)
        // The page name is matched ignoring case, and it gives null when it is absent or unknown.
        val filterPage = arguments?.getString(ARG_FILTER_PAGE)?.let { name ->
            Router.Filter.Page.values().firstOrNull { it.name.equals(name, true) }
        }

        adapter = TypeAutoAdapter(root = inflater.context,
            templateMode = mode === OrderTypeAutoFragment.Mode.TEMPLATE,
            onItemClickCallback = { view ->
                val i = recyclerView?.getChildAdapterPosition(view) ?: NO_INDEX
                if (i >= 0) {
                    (adapter?.rows?.getOrNull(i) as? TypeAutoAdapter.Item)?.let {
                        val item = it.item
                        // Tapping a group header selects its first option, and it falls back to
                        // the bare type when the group has no children.
                        if (it is TypeAutoAdapter.Group && item is VehicleTypes.Item) {
                            // выбираем первый дочерний, если он есть
                            val optionId = (it.children?.firstOrNull()?.option)?.id
                            if (optionId != null) {
                                presenter.selectItem(item.withOption(optionId))
                            } else {
                                presenter.selectItem(item)
                            }
                        } else {
                            presenter.selectItem(item)
                        }
                    }
                }
            },
            onOptionClick = { view: View, position: Int ->
                val i = recyclerView?.getChildAdapterPosition(view) ?: NO_INDEX
                if (i >= 0) {
                    (adapter?.rows?.getOrNull(i) as? TypeAutoAdapter.Group)?.let {
                        // position here is the option's index inside the group, not an adapter
                        // position; an index out of range is ignored.
                        if (it.item is VehicleTypes.Item) {
                            // нужно найти тип по позиции
                            (it.children?.getOrNull(position)?.option)?.id?.let { optionId ->
                                presenter.selectItem(it.item.withOption(optionId))
                            }
                        }
                    }
                }
            })
        recyclerView = RecyclerView(inflater.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            id = ViewCompat.generateViewId()
            clipToPadding = false
            adapter = this@OrderTypeAutoTFChildFragment.adapter
            layoutManager = MLinearLayoutManager(inflater.context)
            val builder = DividerDecoration.Builder(layoutInflater.context)
            builder.orientation = 0
            // The divider is 4 dp in pixels, so at density 2.0 it is 8 px.
            builder.size((layoutInflater.context.resources.displayMetrics.density * 4).toInt())
            addItemDecoration(builder.build())
        }
        val padding = resources.getDimensionPixelSize(R.dimen.content_vertical_padding)
        val bottomPadding = resources.getDimensionPixelSize(R.dimen.recycler_view_padding_bottom)
        // With clipToPadding false, rows scroll through the padding instead of being cut at it;
        // the bottom padding has its own value.
        recyclerView?.setPadding(padding, padding, padding, bottomPadding)

        // презентер инициализируется только один раз
        if (!presenter.initialized) {
            // The flag is raised first, so that a presenter kept across view recreation skips
            // registration, loading and the default choice on later calls.
            presenter.initialized = true
            presenter.page = filterPage
            presenter.mode = mode
            presenter.filterPage = filterPage
            Router.addListener(presenter)
            if (presenter.mode != OrderTypeAutoFragment.Mode.TEMPLATE) {
                Analytics.addListener(presenter)
            }
            presenter.loadTypes()
            // The initial value is applied after loading, and the default is picked only when
            // nothing has been selected by then.
            if (initialValue != null) {
                presenter.selectType(initialValue)
            }
            if (presenter.selectedType == null) {
                presenter.selectDefaultType()
            }
        }
        return recyclerView
    }

    override fun showTypeAutoDetails(cl: OrderSettings) {
        (parentFragment as? OrderTypeAutoFragment)?.showTypeAutoDetails(cl)

    }

    override fun showOperatorDialog(cl: OrderSettings) {
        (parentFragment as? OrderTypeAutoFragment)?.showOperatorDialog(cl)

    }

    override fun showRequiredOptions(cl: OrderSettings) {
        (parentFragment as? OrderTypeAutoFragment)?.let {
            // The dialog goes into the parent's child fragment manager, and nothing is shown when
            // the factory returns null or the parent is of another type.
            TypeAutoRequiredOptionsFragment.Factory.newInstance(cl, null)
                ?.show(it.childFragmentManager, TAG_FRAGMENT_TYPE_AUTO_REQUIRED_OPTIONS)
        }
    }

    override fun showTypeDialog() {
        (parentFragment as? OrderTypeAutoFragment)?.showTypeDialog()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun refresh() {
        adapter?.refresh()
    }

    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * The value equals RecyclerView's own "no position" value of -1.
         */
        private const val NO_INDEX = -1
        private const val ARG_MODE_NAME = "ARG_MODE_NAME"
        private const val ARG_SELECTED_TYPE_AUTO = "ARG_SELECTED_TYPE_AUTO"
        private const val ARG_FILTER_PAGE = "ARG_FILTER_PAGE"
        private const val TAG_FRAGMENT_TYPE_AUTO_REQUIRED_OPTIONS = "TAG_FRAGMENT_TYPE_AUTO_REQUIRED_OPTIONS"
    }

    object Factory {
        fun newInstance(
            cl: OrderSettings?,
            mode: OrderTypeAutoFragment.Mode,
            page: Router.Filter.Page?
        ): OrderTypeAutoTFChildFragment {
            // The page key is written only for a non-null page, so its absence gives a null filter
            // page in onCreateView.
            val args = Bundle().apply {
                putString(ARG_MODE_NAME, mode.name)
                putParcelable(ARG_SELECTED_TYPE_AUTO, cl)
                page?.let {
                    putString(ARG_FILTER_PAGE, it.name)
                }
            }
            return OrderTypeAutoTFChildFragment().apply {
                arguments = args
            }
        }
    }
}
