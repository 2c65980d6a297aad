/*
 * Drives the pickup screen, a card pinned to the bottom that holds a pager of car-class pages with
 * tabs, a list of header, favorite, recent and order rows, and a button. MainPickupPresenter,
 * injected through Moxy, controls the screen through the MainPickupView callbacks. showLoading,
 * showPlaceholders and setItems rebuild the adapter's item list in place and apply the change
 * through DiffUtil, while setPages and setCurrentPage feed the pager. onCreate pulls dependencies
 * from the app component, onCreateView builds the binding, onViewCreated wires the adapters and
 * listeners, and onDestroyView clears the binding, so the view callbacks use null-safe access and
 * do nothing once the view is gone. Dialogs, the drawer and messages are handed to the host
 * MainActivity.
 */
package ru.seltetia.cydera.ui.screens.main.pickup

import unnamed.trackFragment
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout

import moxy.presenter.InjectPresenter

import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.MLinearLayoutManager
import ru.seltetia.cydera.ui.screens.main.MainActivity

import unnamed.ItemPickerBottomSheet as ActionDialog
import unnamed.ActivityContracts
import unnamed.AddressKind
import unnamed.ComponentHolder
import unnamed.HolidayDecorationResolver
import unnamed.BaseFragment
import unnamed.ClickListener2 as ButtonClickListener
import unnamed.HolidayMode
import unnamed.DialogFactory
import androidx.recyclerview.widget.DiffUtil
import unnamed.DiffCallback
import unnamed.DensityUtils
import unnamed.DriverCardViews
import unnamed.EmptyFavoriteItem
import unnamed.FavoriteAddressItem
import unnamed.FavoriteAddressType
import unnamed.PickupHeaderItem as HeaderItem
import unnamed.ViewUtils
import unnamed.LayoutChangeListener
import unnamed.ListItem
import unnamed.LoadingItem
import unnamed.Logger
import unnamed.CarClass
import unnamed.MainPickupView
import androidx.core.view.GravityCompat
import unnamed.PickupOrderItem as OrderItem
import unnamed.PickupListAdapter as OrderListAdapter
import unnamed.OrderType
import unnamed.TariffHelper
import unnamed.PageSelectionListener
import unnamed.PagesAdapter
import unnamed.PickupActions
import unnamed.PickupAddress
import unnamed.MainPickupClickHandler as PickupItemActions
import unnamed.PickupList
import unnamed.PickupOrder
import unnamed.RecentAddressItem
import unnamed.ReferenceTariff
import unnamed.OptionsBottomSheetFragment
import unnamed.CallbackDispatcher as ResultCallback
import unnamed.SeasonalDecorManager
import unnamed.SpaceItemDecoration
import com.google.android.material.tabs.TabLayoutMediator
import unnamed.CarClassTitles
import unnamed.Tariff
import unnamed.TgfOrder
import unnamed.ViewBindingUtils
import unnamed.WindowInsetsPaddingHandler

class MainPickupFragment : BaseFragment(), MainPickupView {

    /**
     * Assigned in onCreate and read in onViewCreated, so it is always set before the view is
     * built.
     */
    lateinit var appConfigurationInteractor: HolidayDecorationResolver

    lateinit var uiDecorationUtils: SeasonalDecorManager

    lateinit var logger: Logger

    /**
     * Non-null only between onCreateView and onDestroyView; callbacks that arrive outside that
     * window silently skip their view work.
     */
    var binding: DriverCardViews? = null

    @InjectPresenter
    lateinit var presenter: MainPickupPresenter

    /**
     * Created in onViewCreated; the list methods below mutate its items list in place rather than
     * replacing it.
     */
    var listAdapter: OrderListAdapter? = null
    var pagesAdapter: PagesAdapter? = null
    var dialog: ActionDialog? = null
    val TAG = "MainPickup"
    @JvmField
    var pages: List<CarClass> = ArrayList()
    var tabType: FavoriteAddressType = FavoriteAddressType.HOME
    /** The largest sheet height applied to the map padding so far (LayoutChangeListener kind 3). */
    var maxSheetHeight = 0

    /** The order row tapped last; the route sheet's choice repeats its addresses (MainPickupClickHandler). */
    var tariffSheet: TgfOrder? = null

    /**
     * Registered as a field initializer, which keeps registration inside the fragment's
     * initialization as the Activity Result API requires.
     */
    val resultLauncher = registerForActivityResult(ActivityContracts(4), ResultCallback(this, 6))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appComponent = ComponentHolder.getAppComponent()

        // The results of these two provider calls are not kept; this fragment only keeps the three
        // dependencies assigned below.
        appComponent.truckSettingsInteractorProvider.get()
        appComponent.fastestRepositoryProvider.get()
        appComponent.ensureInitialized()
        appConfigurationInteractor = appComponent.appConfigurationInteractorProvider.get() as HolidayDecorationResolver
        uiDecorationUtils = appComponent.seasonalDecorManagerProvider.get() as SeasonalDecorManager
        logger = appComponent.loggerProvider.get() as Logger
    }

    /**
     * Binds the views by hand: each required child is looked up in a fixed order, and missingId
     * always holds the id currently being looked up, so the first absent view is the one reported.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        trackFragment()
        val view = inflater.inflate(R.layout.fragment_main_pickup, container, false)
        var missingId = R.id.leading_view
        val leadingView = ViewBindingUtils.findChildViewById(view, R.id.leading_view)
        if (leadingView != null) {
            missingId = R.id.trailing_view
            val trailingView = ViewBindingUtils.findChildViewById(view, R.id.trailing_view)
            if (trailingView != null) {
                missingId = R.id.main_pickup_recycler_view
                val recyclerView = ViewBindingUtils.findChildViewById(view, R.id.main_pickup_recycler_view) as RecyclerView?
                if (recyclerView != null) {
                    missingId = R.id.main_pickup_button
                    val button = ViewBindingUtils.findChildViewById(view, R.id.main_pickup_button) as MaterialButton?
                    if (button != null) {
                        missingId = R.id.main_pickup_layout
                        val layout = ViewBindingUtils.findChildViewById(view, R.id.main_pickup_layout) as ConstraintLayout?
                        if (layout != null) {
                            missingId = R.id.background
                            val background = ViewBindingUtils.findChildViewById(view, R.id.background)
                            if (background != null) {
                                missingId = R.id.main_pickup_pager
                                val pager = ViewBindingUtils.findChildViewById(view, R.id.main_pickup_pager) as ViewPager2?
                                if (pager != null) {
                                    missingId = R.id.main_pickup_tab_layout
                                    val tabLayout = ViewBindingUtils.findChildViewById(view, R.id.main_pickup_tab_layout) as TabLayout?
                                    if (tabLayout != null) {
                                        // The layout's root must be a CardView, otherwise this
                                        // cast throws ClassCastException.
                                        val root = view as CardView
                                        binding = DriverCardViews(root, leadingView, trailingView, recyclerView, button, layout,
                                                background, pager, tabLayout, 8)
                                        // The parameters come from the container because inflation
                                        // does not attach; bottom gravity pins the card to the
                                        // bottom of a FrameLayout parent.
                                        val layoutParams = root.layoutParams as? FrameLayout.LayoutParams
                                        layoutParams?.gravity = Gravity.BOTTOM
                                        (binding?.root as CardView?)?.layoutParams = layoutParams
                                        return binding?.root as CardView?
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Worked example: if the leading and trailing views exist but the recycler view does not,
        // missingId is R.id.main_pickup_recycler_view and the message ends with the full
        // "package:id/main_pickup_recycler_view" name.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the fragment from holding views after the view is destroyed.
        binding = null
        dialog?.dismiss()
    }

    override fun showBottomBar() {
        // The safe cast makes this a no-op under any other host, unlike hideProgress, whose plain
        // cast throws there.
        val mainActivity = activity as? MainActivity
        mainActivity?.presenter?.setBottomBarVisible(true)
    }

    override fun hideProgress() {
        (activity as MainActivity).showOrderFragment()
    }

    override fun showOrderTypeDialog(mode: OrderType) {
        val mainActivity = activity as MainActivity

        val fragment = TariffHelper.createFragment(mode, null)

        // The activity keeps a reference to the dialog fragment, which is then shown under a fixed
        // tag.
        mainActivity.orderTypeAutoFragment = fragment
        fragment.show(mainActivity.supportFragmentManager, "TAG_FRAGMENT_ORDER_TYPE_AUTO")
    }

    override fun onStarted() {
        // Only touches the presenter, which fails if it was never injected.
        presenter
    }

    override fun openRequiredOptions(tariff: Tariff, optionIds: Set<Long>) {
        // Option ids are narrowed from Long to Int before they reach the dialog, e.g. 4294967297L
        // becomes 1, and ids that become equal collapse in the set.
        MainActivity.showRequiredOptionsDialog(activity as MainActivity, tariff, optionIds.map { it.toInt() }.toSet())
    }

    override fun openMainMenu() {
        // The main menu is the host's drawer; nothing happens outside a MainActivity.
        (activity as? MainActivity)?.binding?.drawerLayout?.openDrawer(GravityCompat.START)
    }

    override fun onTaggedResult(bundle: Bundle?, tag: String, isSuccess: Boolean) {
        val pickupPresenter = presenter
        // Only a successful result from one of the two options dialogs advances the presenter;
        // failures and other tags are ignored.
        if (isSuccess && (tag == "RESULT_TAG_TARIFF_REQUIRED_OPTIONS" || tag == "RESULT_TAG_REFERENCE_TYPE_AUTO_OPTIONS")) {
            pickupPresenter.showNextStep()
        }
    }

    override fun showTariffOptions(tariff: ReferenceTariff) {
        val activity = activity as MainActivity
        // The options dialog only makes sense with at least two options to choose from.
        val fragment = if ((tariff.options?.size ?: 0) >= 2) {
            OptionsBottomSheetFragment().apply {
                arguments = Bundle().apply { putParcelable("ARG_REF_TYPE_AUTO", tariff) }
            }
        } else {
            null
        }
        // With fewer than two options no fragment is created, and nothing is shown.
        fragment?.show(activity.supportFragmentManager, "TAG_FRAGMENT_REF_TYPE_AUTO_OPTIONS")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (binding?.root as CardView?)?.let { ViewUtils.applyInsets(it, WindowInsetsPaddingHandler(this, 23)) }

        // The pages adapter starts empty and is filled later by setPages; the tab mediator
        // attached below follows adapter changes, so the tabs are rebuilt then.
        pagesAdapter = PagesAdapter(childFragmentManager, lifecycle).apply {
            items = ArrayList()
        }
        (binding?.pager as ViewPager2?)?.setAdapter(pagesAdapter)
        (binding?.pager as ViewPager2?)?.registerOnPageChangeCallback(PageSelectionListener(this, 3))
        val pager = binding?.pager as ViewPager2?
        val tabLayout = binding?.tabLayout as TabLayout?
        if (pager != null && tabLayout != null) {
            // The mediator is attached only when both views exist. The pager already has its
            // adapter at this point.
            // Each tab is titled after the car class of its page.
            TabLayoutMediator(tabLayout, pager) { tab, position ->
                pagesAdapter?.items?.getOrNull(position)?.let { tab.text = CarClassTitles.getTitle(it, tabLayout.context) }
            }.attach()
        }

        // List rows report taps to this fragment through the two handler objects.
        listAdapter = OrderListAdapter(view.context, PickupActions(this, 0), PickupItemActions(this, 0))

        (binding?.recyclerView as RecyclerView?)?.setLayoutManager(MLinearLayoutManager(view.context, false))
        (binding?.recyclerView as RecyclerView?)?.setAdapter(listAdapter)
        (binding?.recyclerView as RecyclerView?)?.addItemDecoration(SpaceItemDecoration(0, DensityUtils.dpToPx(8f)))

        (binding?.button as MaterialButton?)?.setOnClickListener(ButtonClickListener(10, pager, this))

        (binding?.layout as ConstraintLayout?)?.addOnLayoutChangeListener(LayoutChangeListener(this, 3))

        // The seasonal backdrop is used only in NEW_YEAR mode and only when a pattern resource is
        // found; otherwise the background view keeps its layout state.
        if (appConfigurationInteractor.getDecoration() == HolidayMode.NEW_YEAR) {
            uiDecorationUtils.findBackPattern(view.context)?.let { backPattern ->
                (binding?.background as View?)?.setBackgroundResource(backPattern)
                (binding?.background as View?)?.visibility = View.VISIBLE
            }
        }
    }

    override fun showPlaceholders() {
        (binding?.recyclerView as RecyclerView?)?.itemAnimator?.endAnimations()
        listAdapter?.let { adapter ->
            adapter.isLoading = false
            val newItems = ArrayList<ListItem>()
            newItems.add(HeaderItem())
            newItems.add(EmptyFavoriteItem(FavoriteAddressType.HOME))
            newItems.add(EmptyFavoriteItem(FavoriteAddressType.JOB))
            val currentItems = adapter.items
            // The diff must be computed against the old contents before they are cleared;
            // dispatching it afterwards lets the adapter read the new rows.
            val diff = DiffUtil.calculateDiff(DiffCallback(currentItems, newItems, 3))
            currentItems.clear()
            currentItems.addAll(newItems)
            diff.dispatchUpdatesTo(adapter)
        }
    }

    override fun showLoading() {
        (binding?.recyclerView as RecyclerView?)?.itemAnimator?.endAnimations()
        listAdapter?.let { adapter ->
            val currentItems = adapter.items
            // The flag keeps repeated showLoading calls from re-dispatching an identical skeleton;
            // setItems and showPlaceholders reset it.
            if (!adapter.isLoading) {
                adapter.isLoading = true
                val newItems = ArrayList<ListItem>()
                newItems.add(HeaderItem())
                newItems.add(LoadingItem())
                newItems.add(LoadingItem())
                val diff = DiffUtil.calculateDiff(DiffCallback(currentItems, newItems, 3))
                currentItems.clear()
                currentItems.addAll(newItems)
                diff.dispatchUpdatesTo(adapter)
            }
        }
    }

    override fun setItems(list: List<PickupList>) {
        (binding?.recyclerView as RecyclerView?)?.itemAnimator?.endAnimations()
        listAdapter?.let { adapter ->
            val currentItems = adapter.items
            adapter.isLoading = false
            val newItems = ArrayList<ListItem>()
            newItems.add(HeaderItem())
            // An empty list gives the same rows as showPlaceholders: a header plus empty home and
            // job slots.
            if (list.isEmpty()) {
                newItems.add(EmptyFavoriteItem(FavoriteAddressType.HOME))
                newItems.add(EmptyFavoriteItem(FavoriteAddressType.JOB))
            } else {
                val listItems = ArrayList<ListItem>()
                for (entry in list) {
                    // Used as an expression, this when compiles only because these two branches
                    // cover every PickupList subtype. Example: an address with kind FAVORITE
                    // followed by an order yields header, FavoriteAddressItem, OrderItem.
                    val listItem: ListItem = when (entry) {
                        is PickupAddress -> {
                            val address = entry.address
                            // Addresses that are neither favorites nor home/job are shown as recent ones.
                            if (address.kind != AddressKind.FAVORITE && address.favoriteType == FavoriteAddressType.UNKNOWN) {
                                RecentAddressItem(address)
                            } else {
                                FavoriteAddressItem(address)
                            }
                        }
                        is PickupOrder -> OrderItem(entry.order)
                    }
                    listItems.add(listItem)
                }
                newItems.addAll(listItems)
            }
            val diff = DiffUtil.calculateDiff(DiffCallback(currentItems, newItems, 3))
            currentItems.clear()
            currentItems.addAll(newItems)
            diff.dispatchUpdatesTo(adapter)
        }
        (binding?.recyclerView as RecyclerView?)?.scrollToPosition(0)
    }

    override fun setPages(pages: List<CarClass>) {
        // The pages are stored first, so they are kept even when the pager adapter does not exist
        // yet.
        this.pages = pages
        pagesAdapter?.let {
            // The adapter's list is replaced in place and then fully refreshed, which also makes
            // the tab mediator rebuild the tab titles.
            it.items.clear()
            it.items.addAll(pages)
            it.notifyDataSetChanged()
        }
        logger.log(TAG, "setPages")
    }

    /**
     * Switches pages without smooth scrolling.
     */
    override fun setCurrentPage(index: Int) {
        (binding?.pager as ViewPager2?)?.setCurrentItem(index, false)
    }

    override fun showToast(custom_msg: String) {
        // An empty message falls back to the generic interaction-error string.
        if (custom_msg.isNotEmpty()) {
            Toast.makeText(requireContext(), custom_msg, Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(requireContext(), R.string.error_in_interaction, Toast.LENGTH_SHORT).show()
        }
    }

    override fun showDialog() {
        DialogFactory.buildDialog(requireContext(), false, PickupActions(this, 1)).show()
    }

    override fun showErrorMessage() {
        val mapContext = activity as? MainActivity
        // The message is shown through the host activity and is skipped when the host is not a
        // MainActivity.
        mapContext?.showMessage(R.string.call_to_driver)
    }

    override fun onFinished() {
        // Asks the presenter to refresh the location, passing false.
        presenter.refreshLocation(false)
    }

    override fun showTabs() {
        (binding?.tabLayout as TabLayout?)?.visibility = View.VISIBLE
    }

    override fun hideTabs() {
        (binding?.tabLayout as TabLayout?)?.visibility = View.GONE
    }
}
