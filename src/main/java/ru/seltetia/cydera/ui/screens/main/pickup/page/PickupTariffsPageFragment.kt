/*
 * Shows one horizontally scrolling page of pickup tariffs, selected by the CarClass passed in the
 * "arg_page" argument. Row content comes from PickupTariffsPagePresenter through the
 * TariffDetailsView callbacks. A tap on a row is sorted by item type, or by the movers tag on the
 * tapped view, and passed on to the presenter. The presenter then asks the fragment to open
 * dialogs, jump to another page of the parent MainPickupFragment, or replace the rows. onCreate
 * must run before onCreateView, because the adapter is built from the dependencies that onCreate
 * resolves.
 */
package ru.seltetia.cydera.ui.screens.main.pickup.page

import android.os.Bundle
import unnamed.ComponentHolder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import moxy.presenter.InjectPresenter
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.screens.main.MainActivity
import ru.seltetia.cydera.ui.screens.main.pickup.MainPickupFragment
import ru.seltetia.cydera.ui.screens.tariffs.fastest.FastestTariffFragment
import unnamed.AppComponent
import unnamed.BaseFragment
import unnamed.CarClass
import unnamed.CarouselScroller
import unnamed.DensityUtils
import unnamed.DiffCallback2
import androidx.recyclerview.widget.DiffUtil
import unnamed.DriverHelpType
import unnamed.HolidayDecorationResolver
import unnamed.IntentExtras
import unnamed.ListItem
import unnamed.Logger
import unnamed.AppLogger
import unnamed.MoversAdapter
import unnamed.MoversUiUtils
import unnamed.OrderType
import unnamed.PickupActionItem
import unnamed.PickupMoversItem
import unnamed.PickupTariffItem
import unnamed.PorterCountDialog
import unnamed.PorterWidget
import unnamed.RecyclerItemTouchListener
import unnamed.SpaceItemDecoration
import unnamed.Tariff
import unnamed.TariffDetailsFragment
import unnamed.TariffDetailsView
import unnamed.TariffHelper
import unnamed.TouchInterceptLayout

class PickupTariffsPageFragment : BaseFragment(), TariffDetailsView {

    /**
     * Used as the log tag for this fragment's own messages in onViewCreated.
     */
    @JvmField
    val logTag = "PagePickup"

    lateinit var moversUiUtils: MoversUiUtils
    /**
     * The configuration interactor is cast to HolidayDecorationResolver and only handed to
     * MoversAdapter.
     */
    lateinit var appConfigurationInteractor: HolidayDecorationResolver
    lateinit var logger: Logger

    @InjectPresenter
    lateinit var presenter: PickupTariffsPagePresenter

    /**
     * Created on the first setItems call that finds a selected row, then reused as the smooth
     * scroller for every later scroll.
     */
    @JvmField
    var itemDecoration: CarouselScroller? = null

    lateinit var list: RecyclerView
    lateinit var adapter: MoversAdapter

    /**
     * Resolves moversUiUtils, appConfigurationInteractor and logger from the app component, which
     * onCreateView and onViewCreated rely on.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = ComponentHolder.getAppComponent()
        component.preparingOrderInteractorProvider.get()
        component.configCacheProvider.get()
        moversUiUtils = component.createMoversUiUtils()
        appConfigurationInteractor = component.appConfigurationInteractorProvider.get() as HolidayDecorationResolver
        component.seasonalDecorManagerProvider.get()
        logger = component.loggerProvider.get() as Logger
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        list = RecyclerView(inflater.context, null)
        adapter = MoversAdapter(inflater.context, moversUiUtils, appConfigurationInteractor)
        // A tap is checked in a fixed order: action row, expandable tariff row, movers icon tag,
        // porter widget tag, and last any other row, so the first match wins.
        list.addOnItemTouchListener(RecyclerItemTouchListener(context, list, RecyclerItemTouchListener.OnItemClickListener { view, i, y, x ->
            val item = adapter.items[i]
            if (item is PickupActionItem) {
                presenter.onTariffActionPressed(item.action)
                return@OnItemClickListener
            }

            if (item is PickupTariffItem && item.isExpandable) {
                presenter.onTariffDetailsPressed(item.tariff)
                return@OnItemClickListener
            }

            // The tapped child view's R.id.TAG_MOVERS_ITEM tag, not the row type, decides whether
            // a movers widget part was hit.
            val moversItem = view.getTag(R.id.TAG_MOVERS_ITEM)
            if (moversItem is PorterWidget.ExpandableIconItem) { // Раскрытие грузчиков
                presenter.onMoversIconPressed()
                return@OnItemClickListener
            }
            // A porter widget tap is used up even when the row is not a PickupMoversItem, so it
            // never reaches onTariffPressed.
            if (moversItem is PorterWidget.PorterWidgetItem) { // Редактирование грузчиков
                if (item is PickupMoversItem) {
                    presenter.onPorterWidgetPressed(item.type, moversItem.count)
                }
                return@OnItemClickListener
            }
            presenter.onTariffPressed(item)
        }))

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the list is as wide as the layout and as
        // tall as its content.
        return TouchInterceptLayout(inflater.context).also { layout ->
            val vc = ViewConfiguration.get(layout.context)
            layout.touchSlop = vc.scaledTouchSlop
            layout.addView(list, FrameLayout.LayoutParams(-1, -2))
            val innerPadding = inflater.context.resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin)
            // With clipToPadding off, cards can scroll into the side padding instead of being cut
            // at it.
            list.clipToPadding = false
            list.setPadding(innerPadding, 0, innerPadding, 0)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        list.run {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            list.adapter = this@PickupTariffsPageFragment.adapter

            addItemDecoration(SpaceItemDecoration(0, DensityUtils.dpToPx(8f)))
        }
        val arguments = arguments
        // Without a page argument the list stays empty and the presenter is never set up.
        val page = arguments?.let { IntentExtras.getParcelable(it, "arg_page", CarClass::class.java) }
        if (page == null) {
            return
        }
        val parent = parentFragment as? MainPickupFragment
        var isSelected = false
        if (parent != null) {
            // indexOf gives -1 for a page that is not listed, which never matches a pager index.
            // If both the items and the binding are null, null == null makes this true.
            isSelected = parent.pagesAdapter?.items?.indexOf(page) == parent.binding?.pager?.currentItem
        }
        logger.log(logTag, "$page onCreated isSelected=$isSelected")

        // The page is bound to the presenter only once
        if (!presenter.initialized) {
            presenter.initialized = true
            presenter.currentPage = page
            presenter.updateItems()
            presenter.recalculateItems()
        }
        presenter.logger.log(presenter.logTag, "$page init")
        // onPageSelected runs on every view creation while this page is current, even when the
        // presenter was already set up.
        if (isSelected) {
            presenter.onPageSelected()
        }
    }


    override fun onStarted() {
        presenter.visible = false
        AppLogger.log(presenter.logTag, "onFragmentInvisible")
    }

    /**
     * Marks the presenter visible and rebuilds its items.
     */
    override fun onFinished() {
        presenter.visible = true
        AppLogger.log(presenter.logTag, "onFragmentVisible")
        presenter.recalculateItems()
    }

    override fun setItems(page: CarClass, list: List<ListItem>) {
        val items = adapter.items
        // The diff must be computed before clear(), because adapter.items is the same list the
        // callback reads as the old data. Clearing first would diff against an empty list.
        val diffResult = DiffUtil.calculateDiff(DiffCallback2(items, list, 8))
        items.clear()
        items.addAll(list)
        diffResult.dispatchUpdatesTo(adapter)

        // Scroll to the first selected item, if any
        val selectedIndex = list.indexOfFirst {
            when (it) {
                is PickupActionItem -> false
                is PickupTariffItem -> it.isSelected
                is PickupMoversItem -> it.isSelected
                else -> false
            }
        }
        if (selectedIndex != -1) {
            if (itemDecoration == null) {
                itemDecoration = CarouselScroller(context, 1)
            }
            itemDecoration?.targetPosition = selectedIndex
            this.list.layoutManager?.startSmoothScroll(itemDecoration)
        }
    }

    /**
     * Only a successful "RESULT_TAG_MOVER_DETAILS" result with a count above 0 changes the movers.
     * A missing bundle reads as 0 and is ignored. A valid count forces the UNIVERSAL type.
     */
    override fun onTaggedResult(data: Bundle?, tag: String, success: Boolean) {
        if (success) {
            when (tag) {
                "RESULT_TAG_MOVER_DETAILS" -> {
                    val extraCountInt = data?.getInt("EXTRA_COUNT_INT", 0) ?: 0
                    if (extraCountInt > 0) {
                        presenter.selectedMoversType = DriverHelpType.UNIVERSAL
                        presenter.selectedMoversLoad = extraCountInt
                        presenter.recalculateItems()
                    }
                }
            }
        }
    }

    /**
     * Does nothing outside MainActivity. The dialog is stored on the activity before it is shown.
     */
    override fun openOrderTypeDialog(page: CarClass) {
        val mainActivity = activity as? MainActivity ?: return
        val fragment = TariffHelper.createFragment(OrderType.ORDER, page)
        mainActivity.orderTypeAutoFragment = fragment
        fragment.show(mainActivity.supportFragmentManager, "TAG_FRAGMENT_ORDER_TYPE_AUTO")
    }

    override fun showTariffDetails(tariff: Tariff) {
        val mainActivity = activity as? MainActivity ?: return
        val tariffsInteractor = presenter.pickupTariffsUtils.tariffsInteractor
        // Courier tariffs open FastestTariffFragment. Every other tariff opens
        // TariffDetailsFragment with the tariff under "ARG_CAR_CLASS".
        if (tariffsInteractor.isCourierId(tariff.id)) {
            FastestTariffFragment().show(mainActivity.supportFragmentManager, "tag_fastest_tariff")
            return
        }

        val f = TariffDetailsFragment()
        f.arguments = Bundle().apply {
            putParcelable("ARG_CAR_CLASS", tariff)
        }
        f.show(mainActivity.supportFragmentManager, "TAG_FRAGMENT_ORDER_TYPES_AUTO_DETAILS")
    }

    /**
     * Switches the parent's pager to the category's index in the parent presenter's
     * availableTariffs. Nothing happens if the parent is not a MainPickupFragment or the category
     * is not listed.
     */
    override fun scrollToPage(category: CarClass) {
        val fragment = parentFragment as? MainPickupFragment ?: return
        val pages = fragment.presenter.availableTariffs
        if (pages.contains(category)) {
            val index = pages.indexOf(category)
            if (index != -1) {
                fragment.presenter.viewState.setCurrentPage(index)
            }
        }
    }

    /**
     * Opens the porter count dialog on this fragment's child manager, passing -1 as the auto type
     * id plus the type name and the current count.
     */
    override fun showPorterDialog(count: Int, type: DriverHelpType) {
        val f = PorterCountDialog()
        f.arguments = Bundle().apply {
            putInt("ARG_TYPE_AUTO_ID", -1)
            putString("ARG_PORTER_TYPE_STR", type.name)
            putInt("ARG_PORTERS_COUNT_INT", count)
        }
        f.show(childFragmentManager, "tag_movers_details")
    }
}
