/*
 * Shows a bottom sheet where the user picks a car class, with a ViewPager holding one child
 * fragment per CarClasses page and a card showing title, description, arrival time, price, waiting
 * cost and badge. The first time onCreateView meets its presenter, it reads the mode, page name
 * and class id from the arguments that newInstance writes. Unless the mode is TEMPLATE, it
 * subscribes the presenter to PriceService, then asks the view state to show the pages and select
 * one. Swipes reach the presenter through PageChangeListener, and the OrderTypeAutoView methods
 * redraw the card.
 */
package ru.seltetia.cydera.ui.fragment.order_type_auto

import unnamed.trackFragment
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.x
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import moxy.presenter.InjectPresenter
import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.ui.view.FontableTextView
import ru.seltetia.cydera.mvp.presenter.type_auto.OrderTypeAutoPresenter
import unnamed.AppBrand
import unnamed.AppSettings
import unnamed.ArrivalEstimate
import unnamed.ArrivalEstimator
import unnamed.BadgeIcons
import unnamed.BaseBottomSheetFragment
import unnamed.CarClassPage
import unnamed.CarClasses
import unnamed.ClickListener
import unnamed.DisplayUtils
import unnamed.FragmentOrderTypeAutoBinding
import unnamed.InfoDialog
import unnamed.Injector
import unnamed.LocationProvider
import unnamed.LruMap
import unnamed.MessageCallback
import unnamed.OrderDraft
import unnamed.OrderSettings
import unnamed.OrderTypeAutoView
import unnamed.PhoneHelper
import unnamed.PriceFormatter
import unnamed.PriceService
import unnamed.TransitionHelper
import unnamed.TypeAutoDetailsDialog
import unnamed.ViewFinder
import unnamed.ViewHelper

class OrderTypeAutoFragment : BaseBottomSheetFragment(), OrderTypeAutoView {

    /**
     * Filled by OrderTypeAutoFragment$$PresentersBinder; as a lateinit field it throws if read
     * before that binding, and onCreateView reads it.
     */
    @InjectPresenter
    lateinit var presenter: OrderTypeAutoPresenter

    /**
     * Created on the first showData call, on the main looper, and kept after that; onStop removes
     * its pending MESSAGE_ID so the delayed message is not handled while the fragment is stopped.
     */
    var handler: Handler? = null

    /**
     * Non-null only between a successful onCreateView and onDestroyView; every view method uses
     * safe calls, so calls arriving without a view do nothing.
     */
    private var binding: FragmentOrderTypeAutoBinding? = null

    /**
     * While true, showData leaves any pending MESSAGE_ID alone instead of cancelling it and
     * posting a new one.
     */
    var autoHideSuppressed = false

    /**
     * showPages assigns this before it builds the adapter, so each child fragment that
     * FragmentCache creates later starts from this car class, or from id -1 when it is null.
     */
    private var selectedType: OrderSettings? = null

    /**
     * The operator dialog is built once, and its positive button reads this field at click time;
     * showOperatorDialog must set it before every show, or the call goes to the previously shown
     * type.
     */
    private var pendingOperatorType: OrderSettings? = null

    private var typeDialog: InfoDialog? = null
    private var operatorDialog: InfoDialog? = null

    /**
     * Carried through arguments as its name and found again with values(); TEMPLATE skips the
     * PriceService subscription in onCreateView.
     */
    enum class Mode {
        ORDER, TEMPLATE, MOVERS
    }

    /**
     * Only onPageSelected acts: it asks the selected page's child fragment which car class it
     * holds and passes that class to the presenter, so a swipe changes the selection without a
     * tap.
     */
    class PageChangeListener(
        private val pager: ViewPager,
        private val fragment: OrderTypeAutoFragment
    ) : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageSelected(position: Int) {
            val adapter = pager.adapter
            val currentFragment: Fragment? = if (adapter is TypesPagerAdapter) {
                adapter.cache.get(position)
            } else {
                null
            }
            // Nothing reaches the presenter for this swipe if the adapter is of another type, the
            // lookup returns null or the child is not a CarClassPage.
            if (currentFragment != null && currentFragment is CarClassPage) {
                fragment.presenter.onCarClassSelected(currentFragment.getSelectedCarClass())
            }
        }
    }

    /**
     * Inner so that its cache can read the fragment's selectedType; positions index into pages,
     * and the page count is fixed when the adapter is built, so a new list of pages needs a new
     * adapter, which showPages builds.
     */
    inner class TypesPagerAdapter(
        val context: Context,
        val pages: List<CarClasses.Pages.Page>,
        val mode: Mode,
        fm: FragmentManager
    ) : x(fm) {
        val pageCount: Int = pages.size
        /**
         * Sized to the page count, one entry per position, matching the offscreenPageLimit that
         * showPages sets to the same count.
         */
        val cache = FragmentCache(pageCount)

        override fun getPageTitle(position: Int): CharSequence {
            val ttRes = CarClasses.Pages.titleRes(pages[position])
            // A titleRes of 0 marks a page with no title resource; that tab gets an empty title
            // instead of a getString call with id 0.
            return if (ttRes != 0) {
                context.getString(ttRes)
            } else {
                ""
            }
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            // If the base call returns a fragment other than the cached one, the cache is
            // overwritten, so PageChangeListener and selectPage reach the fragment the pager
            // actually holds.
            if (fragment != cache.get(position)) {
                cache.put(position, fragment)
            }
            return fragment
        }

        override fun getCount(): Int = pageCount

        /**
         * Expects the cache to yield a fragment for every position from 0 to pageCount - 1;
         * otherwise the !! throws NullPointerException.
         */
        override fun getItem(position: Int): Fragment = cache.get(position)!!

        inner class FragmentCache(maxSize: Int) : LruMap<Int, Fragment>(maxSize) {
            /**
             * GRUZ pages use the GF child fragment, except under the SELTETIA brand. TAXI pages
             * under the LULU partner get a TF child with no page. Every other page gets a TF child
             * for its own page.
             */
            override fun create(key: Int): Fragment {
                val type = pages[key]
                val autoType = selectedType?.id ?: -1
                val fragment: Fragment = if (type == CarClasses.Pages.Page.GRUZ && AppBrand.current != AppBrand.Brand.SELTETIA) {
                    val tf = OrderTypeAutoGFChildFragment()
                    val args = Bundle()
                    // The GF child gets the mode and class id as arguments under this fragment's
                    // own keys, while TF children are built through
                    // OrderTypeAutoTFChildFragment.newInstance.
                    args.putString(ARG_MODE_NAME, mode.name)
                    args.putInt(ARG_SELECTED_TA_ID, autoType)
                    tf.arguments = args
                    tf
                } else if (type == CarClasses.Pages.Page.TAXI && AppBrand.partner == AppBrand.Partner.LULU) {
                    OrderTypeAutoTFChildFragment.newInstance(
                        selectedType,
                        mode,
                        null
                    )
                } else {
                    OrderTypeAutoTFChildFragment.newInstance(
                        selectedType,
                        mode,
                        pages[key]
                    )
                }
                return fragment
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        trackFragment()

        val bottomSheetDialog = dialog as? BottomSheetDialog
        val behavior = bottomSheetDialog?.behavior
        behavior?.F(3)
        val bottomSheetDialog2 = dialog as? BottomSheetDialog
        val behavior2 = bottomSheetDialog2?.behavior
        behavior2?.C(true)
        val bottomSheetDialog3 = dialog as? BottomSheetDialog
        val behavior3 = bottomSheetDialog3?.behavior
        behavior3?.J = true
        val bottomSheetDialog4 = dialog as? BottomSheetDialog
        val behavior4 = bottomSheetDialog4?.behavior
        behavior4?.D(true)

        val root = inflater.inflate(R.layout.fragment_order_type_auto, container, false)
        // Each required child view is looked up in turn; the id of the first missing one is reported.
        var missingId = 2131297025
        val actionButton = ViewFinder.findChildViewById(root, 2131297025) as MaterialButton?
        if (actionButton != null) {
            missingId = 2131297183
            if ((ViewFinder.findChildViewById(root, 2131297183) as ConstraintLayout?) != null) {
                missingId = 2131297184
                val badgeIcon = ViewFinder.findChildViewById(root, 2131297184) as ImageView?
                if (badgeIcon != null) {
                    missingId = 2131297185
                    val infoCard = ViewFinder.findChildViewById(root, 2131297185) as CardView?
                    if (infoCard != null) {
                        missingId = 2131297186
                        val waitingCostText = ViewFinder.findChildViewById(root, 2131297186) as FontableTextView?
                        if (waitingCostText != null) {
                            missingId = 2131297187
                            val descriptionText = ViewFinder.findChildViewById(root, 2131297187) as FontableTextView?
                            if (descriptionText != null) {
                                missingId = 2131297188
                                val titleText = ViewFinder.findChildViewById(root, 2131297188) as FontableTextView?
                                if (titleText != null) {
                                    missingId = 2131297189
                                    val priceText = ViewFinder.findChildViewById(root, 2131297189) as FontableTextView?
                                    if (priceText != null) {
                                        missingId = 2131297190
                                        val timeText = ViewFinder.findChildViewById(root, 2131297190) as FontableTextView?
                                        if (timeText != null) {
                                            missingId = 2131297276
                                            val pager = ViewFinder.findChildViewById(root, 2131297276) as ViewPager?
                                            if (pager != null) {
                                                missingId = 2131297369
                                                val tabsDivider = ViewFinder.findChildViewById(root, 2131297369) as View?
                                                if (tabsDivider != null) {
                                                    missingId = 2131297370
                                                    val tabs = ViewFinder.findChildViewById(root, 2131297370) as TabLayout?
                                                    if (tabs != null) {
                                                        binding = FragmentOrderTypeAutoBinding(
                                                            root as ConstraintLayout, actionButton, badgeIcon,
                                                            infoCard, waitingCostText, descriptionText, titleText,
                                                            priceText, timeText, pager, tabsDivider, tabs
                                                        )
                                                        val presenter = presenter
                                                        // These arguments come from newInstance; when there
                                                        // are none, both names are null and the class id
                                                        // falls back to -1, so the draft alone decides the
                                                        // start page.
                                                        val remoteModeName = arguments?.getString(ARG_MODE_NAME)
                                                        val remoteSelectedPageName = arguments?.getString(ARG_SHOW_PAGE_NAME)
                                                        val remoteSelectedAutoType = arguments?.getInt(ARG_SELECTED_TA_ID, -1) ?: -1
                                                        // The flag lives on the presenter, so when
                                                        // onCreateView runs again with the same presenter,
                                                        // the setup below (the PriceService subscription and
                                                        // the page choice) is not repeated.
                                                        if (!presenter.initialized) {
                                                            presenter.initialized = true
                                                            // For example, "MOVERS" gives Mode.MOVERS, while
                                                            // null or a name matching no constant keeps the
                                                            // presenter's current mode.
                                                            presenter.mode = Mode.values().find { it.name == remoteModeName } ?: presenter.mode
                                                            if (presenter.mode != Mode.TEMPLATE) {
                                                                PriceService.instance.subscribe(presenter)
                                                            }
                                                            // The draft's car class is the default start; an id
                                                            // from the arguments replaces it only when no page
                                                            // name matched, and an id the registry does not know
                                                            // changes nothing.
                                                            var currentType = OrderDraft.instance.carClass.value().clone()
                                                            val showType = if (remoteSelectedPageName != null) {
                                                                // Matching uses contains, so the first Page in
                                                                // declaration order whose name contains the given
                                                                // text wins (for example "TAXI" picks TAXI); a match
                                                                // the presenter does not offer becomes null.
                                                                CarClasses.Pages.Page.values().find { it.name.contains(remoteSelectedPageName) }
                                                                    ?.takeIf { presenter.getPages().contains(it) }
                                                            } else {
                                                                null
                                                            }
                                                            if (showType == null && remoteSelectedAutoType != -1) {
                                                                CarClasses.registry.findById(remoteSelectedAutoType)?.also { currentType = it }
                                                            }
                                                            // The pages are shown first so that the pager has
                                                            // its adapter before setCurrentPage applies an
                                                            // index.
                                                            presenter.viewState.showPages(presenter.mode, presenter.getPages(), currentType)
                                                            if (showType != null) {
                                                                // indexOf returns -1 for a page the presenter does
                                                                // not offer; in that case no page is set and the
                                                                // pager keeps its current item.
                                                                presenter.getPages().indexOf(showType).let { index ->
                                                                    if (index != -1) {
                                                                        presenter.viewState.setCurrentPage(index)
                                                                    }
                                                                }
                                                            } else {
                                                                // With no requested page, the sheet opens on the
                                                                // page that holds currentType.
                                                                presenter.getPages().indexOf(CarClasses.Pages.pageOf(currentType)).let { index ->
                                                                    if (index != -1) {
                                                                        presenter.viewState.setCurrentPage(index)
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        return binding?.rootView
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
        // Reached only when a lookup above returned null; binding stays unset and the exception
        // names that view's resource, so every checked id must stay in fragment_order_type_auto.
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After binding is cleared, later view-state calls do nothing; the dialogs are dismissed
        // but kept in their fields, so a later show reuses the same instances.
        binding = null
        typeDialog?.dismiss()
        operatorDialog?.dismiss()
    }

    override fun onStop() {
        super.onStop()
        // Cancels the delayed message posted by showData; the next showData call posts it again
        // unless autoHideSuppressed is set.
        handler?.removeMessages(MESSAGE_ID)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.actionButton?.let { bottomButton ->
            val context = bottomButton.context
            // Converts 30 dp to pixels and truncates: a density of 2.625 gives 78.75, which is
            // stored as 78f.
            val elevation = (30 * DisplayUtils.getDisplayMetrics(context, "ctx").density).toInt().toFloat()
            ViewHelper.impl.setElevation(bottomButton, elevation)
            binding?.actionButton?.setOnClickListener(ClickListener(10, this))
        }
        val wrapper = view.parent as? ViewGroup
        val layoutParams = wrapper?.layoutParams
        // Stretches the sheet's parent container to full height; assigning the layout params back
        // is what makes the view lay out again at the new height.
        layoutParams?.apply { height = ViewGroup.LayoutParams.MATCH_PARENT }
        view.parent.let { (it as? ViewGroup)?.layoutParams = layoutParams }
    }

    fun showTypeAutoDetails(typeAuto: OrderSettings) {
        // The car class travels as a Parcelable under ARG_CAR_CLASS, and the dialog is shown on
        // childFragmentManager so that it belongs to this sheet.
        val dialog = TypeAutoDetailsDialog().apply {
            val args = Bundle()
            args.putParcelable("ARG_CAR_CLASS", typeAuto)
            arguments = args
        }
        dialog.show(childFragmentManager, "TYPES_AUTO_GF_DETAILS")
    }

    override fun showProgress() {
        binding?.infoCard?.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        binding?.infoCard?.visibility = View.GONE
    }

    override fun hideTimeViews() {
        binding?.priceText?.visibility = View.GONE
        binding?.waitingCostText?.visibility = View.GONE
    }

    /**
     * A REAL estimate shows the exact amount with its modifier applied; any other kind shows the
     * amount inside the __from_money string.
     */
    override fun showPrice(result: PriceService.Estimate.Result, waitingCost: Int) {
        binding?.priceText?.visibility = View.VISIBLE
        if (result.kind == PriceService.Estimate.Kind.REAL) {
            binding?.priceText?.apply {
                val builder = PriceFormatter.Builder(requireContext(), result.amount)
                PriceFormatter.Builder.applyModifier(builder, result.modifier)
                text = builder.build()
            }
        } else {
            binding?.priceText?.apply {
                text = getString(R.string.__from_money, PriceFormatter.Builder(requireContext(), result.amount).build())
            }
        }
        // The waiting-cost line appears only for a positive cost; 0 or a negative value hides it.
        if (waitingCost > 0) {
            binding?.waitingCostText?.apply {
                visibility = View.VISIBLE
                text = getString(R.string.__order_cost_waiting, PriceFormatter.Builder(requireContext(), waitingCost).build())
            }
        } else {
            binding?.waitingCostText?.visibility = View.GONE
        }
        if (result.badge == PriceService.Estimate.Badge.NONE) {
            binding?.badgeIcon?.visibility = View.GONE
        } else {
            binding?.badgeIcon?.visibility = View.VISIBLE
            binding?.badgeIcon?.setImageResource(BadgeIcons.iconRes(result.badge))
        }
    }

    override fun showWaitingTime(minutes: Int) {
        // The waiting time reuses priceText, so the cost line and badge left from an earlier price
        // are hidden.
        binding?.priceText?.visibility = View.VISIBLE
        binding?.waitingCostText?.visibility = View.GONE
        binding?.badgeIcon?.visibility = View.GONE
        binding?.priceText?.apply {
            text = PriceFormatter.TimeFormat.formatMinutes(context, minutes)
        }
    }

    override fun showLoading() {
        binding?.priceText?.visibility = View.VISIBLE
        binding?.waitingCostText?.visibility = View.GONE
        binding?.badgeIcon?.visibility = View.GONE
        binding?.priceText?.text = "..."
    }

    override fun onTypeAutoSelected(typeAutoId: Int, autoSelected: Boolean) {
        // The chosen id goes under EXTRA_TYPE_AUTO_ID_INT; the result tag and the autoSelected
        // flag are passed to sendResult unchanged.
        val bundle = Bundle().apply {
            putInt("EXTRA_TYPE_AUTO_ID_INT", typeAutoId)
        }
        sendResult("RESULT_TAG_TYPE_AUTO_SELECTED", autoSelected, bundle)
    }

    override fun showData(data: OrderTypeAutoPresenter.Info, policy: Boolean, refreshView: Boolean) {
        binding?.apply {
            // The card animates its change only when refreshView is false; a refresh swaps the
            // texts at once, and scrollY is reset so a new description starts at its top.
            if (!refreshView) {
                TransitionHelper.beginDelayedTransition(infoCard, null)
            }
            titleText.text = data.title
            val description = data.description
            descriptionText.apply {
                text = description
                scrollY = 0
            }

            if (handler == null) {
                handler = Handler(Looper.getMainLooper(), MessageCallback(2, this@OrderTypeAutoFragment))
            }

            if (!autoHideSuppressed) {
                // Removing before sending keeps at most one message pending, so each showData call
                // restarts the 3000 ms wait: calls at 0 ms and 2000 ms lead to one message at
                // about 5000 ms.
                handler?.removeMessages(MESSAGE_ID)
                handler?.sendEmptyMessageDelayed(MESSAGE_ID, 3000)
            }
            val carClass = data.carClassId
            rootView.also { wrapper ->
                val details = wrapper
                val text = timeText
                // With policy set, the arrival time is estimated for this class with the current
                // location passed as both points; otherwise the class's own estimate is used.
                if (policy) {
                    val point = LocationProvider.instance.currentPoint()
                    val fp = ArrivalEstimator.instance.estimateMinutes(carClass, point, point)
                    text.text =
                        PriceFormatter.TimeFormat.formatMinutes(wrapper.context, fp)
                } else {
                    val fp: ArrivalEstimate = ArrivalEstimator.instance.estimate(carClass)
                    val wrongMin: Int = AppSettings.instance.remoteConfig()?.noCarsTimeLimit ?: 0
                    // A positive noCarsTimeLimit caps the shown estimate: with a limit of 20, an
                    // estimate of 25 minutes shows the limit_change text, while a missing config
                    // or a limit of 0 always shows the formatted arrival.
                    val price: String = if (wrongMin > 0 && fp.minutes > wrongMin) {
                        getString(R.string.limit_change)
                    } else {
                        PriceFormatter.TimeFormat.formatArrival(
                            details.context,
                            fp
                        )
                    }
                    text.text = price
                }
            }
        }
    }

    fun refreshPage(type: CarClasses.Pages.Page?, settings: OrderSettings?) {
        val presenter = presenter
        val page = binding?.pager?.currentItem ?: -1
        // Acts only when the given page is the one on screen; a null type, another page, a missing
        // binding (index -1) or an out-of-range index leads to nothing.
        if (type != null && presenter.getPages().getOrNull(page) == type) {
            presenter.onCarClassSelected(settings)
        }
    }

    /**
     * Builds a fresh adapter on every call and keeps all pages offscreen, so once the pager has
     * laid them out, every position has a live child fragment.
     */
    override fun showPages(mode: Mode, pages: List<CarClasses.Pages.Page>, settings: OrderSettings?) {
        selectedType = settings
        binding?.apply {

            pager.apply {
                val pagesAdapter = TypesPagerAdapter(context, pages, mode, childFragmentManager)
                adapter = pagesAdapter
                offscreenPageLimit = pagesAdapter.pageCount
                addOnPageChangeListener(PageChangeListener(this, this@OrderTypeAutoFragment))
            }
            // The tabs and their divider appear only when there is more than one page; a single
            // page hides them without wiring the tabs to the pager.
            if (pages.size > 1) {
                tabs.visibility = View.VISIBLE
                tabs.setupWithViewPager(pager)
                tabsDivider.visibility = View.VISIBLE
            } else {
                tabs.visibility = View.GONE
                tabsDivider.visibility = View.GONE
            }
        }
    }

    override fun setCurrentPage(position: Int) {
        binding?.pager?.currentItem = position
    }

    fun selectPage(type: CarClasses.Pages.Page, settings: OrderSettings) {
        val position = presenter.getPages().indexOf(type)
        // A page the presenter does not offer gives -1 and nothing happens; the pager moves only
        // if the cached child is a CarClassPage, and it moves before that child is told to select
        // the class.
        if (position >= 0) {
            ((binding?.pager?.adapter as? TypesPagerAdapter)?.cache?.get(position) as? Fragment)?.let {
                if (it is CarClassPage) {
                    binding?.pager?.currentItem = position
                    it.selectCarClass(settings)
                }
            }
        }
    }

    fun showTypeDialog() {
        // Built only once; with no attached context the dialog stays null and show is skipped.
        if (typeDialog == null) {
            context?.let {
                typeDialog = InfoDialog(it).Builder().apply {
                    setTitle(R.string.title_info)
                    setPositiveButton(R.string.ok, null)
                    setNegativeButton(R.string.cancel)
                }.create()
            }
        }
        typeDialog?.show()
    }

    fun showOperatorDialog(type: OrderSettings) {
        // With no context the whole call does nothing and pendingOperatorType stays as it was.
        context?.let { context ->
            if (operatorDialog == null) {
                operatorDialog = InfoDialog(context).Builder().apply {
                    setTitle(R.string.title_info)
                    setPositiveButton(R.string.select_operator_select) {
                        pendingOperatorType?.let { PhoneHelper.callOperator(context, it) }
                    }
                    setNeutralButton(R.string.select_operator_cancel, null)
                }.create()
            }
            pendingOperatorType = type
            // The message is rebuilt on every call, so a reused dialog shows the current type's
            // name.
            operatorDialog?.setMessage(context.getString(R.string.select_operator_dialog_message, type.name))
            operatorDialog?.show()
        }
    }

    override fun close() {
        dismiss()
    }

    override fun getTheme(): Int = 2131951950

    companion object {

        /**
         * A null page stores a null name, so onCreateView skips page matching; pass -1 as
         * remoteSelectedAutoType for no class.
         */
        fun newInstance(
            mode: Mode,
            remoteSelectedPageName: CarClasses.Pages.Page?,
            remoteSelectedAutoType: Int
        ): OrderTypeAutoFragment {
            val dialog = OrderTypeAutoFragment()
            val args = Bundle()
            args.putString(ARG_SHOW_PAGE_NAME, remoteSelectedPageName?.name)
            args.putString(ARG_MODE_NAME, mode.name)
            args.putInt(ARG_SELECTED_TA_ID, remoteSelectedAutoType)
            dialog.arguments = args
            return dialog
        }

        private const val ARG_MODE_NAME = "ARG_MODE_NAME"
        private const val ARG_SHOW_PAGE_NAME = "ARG_SHOW_PAGE_NAME"
        private const val ARG_SELECTED_TA_ID = "ARG_SELECTED_TA_ID"

        /**
         * The same id is used for posting and removing, so removeMessages in onStop and showData
         * matches what showData posts.
         */
        private const val MESSAGE_ID = 0
    }
}
