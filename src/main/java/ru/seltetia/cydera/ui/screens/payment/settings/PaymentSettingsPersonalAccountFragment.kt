/*
 * Hosts a Moxy-managed screen that the presenter drives through overridden view callbacks: it
 * formats an amount, toggles a button and an expandable panel, fills a list and opens an
 * amount-entry dialog. onCreate reads once whether the family-score payment type is available.
 * onCreateView looks up each required child view and packs them into the binding. onViewCreated
 * then wires the click and touch listeners, the list adapter and a ViewPager with optional tabs.
 * All view methods share the binding, which onDestroyView clears, so they use safe calls and do
 * nothing while no view exists. Loading starts from onResume only when the host activity reports
 * this fragment as current.
 */
package ru.seltetia.cydera.ui.screens.payment.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.launch
import moxy.presenter.InjectPresenter
import moxy.presenterScope
import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.MLinearLayoutManager
import ru.seltetia.cydera.ui.view.FontableTextView
import unnamed.ActiveServiceTracker
import unnamed.ActivityContext
import unnamed.AmountDialogCallback
import unnamed.AndroidUtils
import unnamed.BaseActivity
import unnamed.BaseFragment
import unnamed.CallbackDispatcher3
import unnamed.CityInfo
import unnamed.CityRegion
import unnamed.ComponentHolder
import unnamed.Country
import unnamed.CurrencyView
import unnamed.DetailsListAdapter
import unnamed.AppAlertDialog
import androidx.recyclerview.widget.SimpleItemAnimator
import unnamed.PagerChangeListener
import unnamed.PaymentCardsAdapter
import unnamed.BonusBucket
import unnamed.checkPayment
import unnamed.PersonalAccountPagerAdapter
import unnamed.PaymentType
import unnamed.PaymentValidator
import unnamed.PersonalAccountClickListener
import unnamed.PersonalAccountTouchListener
import unnamed.PhonePickerDialog
import unnamed.PriceFormatter
import unnamed.ProgressView
import unnamed.RouteCheckoutPresenter
import unnamed.SessionHolder
import unnamed.SwitchingTextWatcher
import androidx.transition.TransitionManager
import unnamed.TypedWrapper
import unnamed.ViewBindingUtils
import unnamed.trackFragment

class PaymentSettingsPersonalAccountFragment : BaseFragment(), CurrencyView, ProgressView {

    @InjectPresenter
    lateinit var presenter: PaymentSettingsPersonalAccountPresenter
    /**
     * Holds the views found in onCreateView and is set to null in onDestroyView, so every access
     * goes through safe calls and becomes a no-op when there is no view.
     */
    private var binding: PhonePickerDialog? = null

    /**
     * Set in onCreate from the payment validator and read in onViewCreated to decide whether the
     * tab strip is shown and linked to the pager; stays true until onCreate assigns it.
     */
    private var familyScoreEnabled: Boolean = true
    private var listAdapter: DetailsListAdapter? = null

    override fun setAmountText(amount: Int, currencyCode: Int) {
        binding?.let {
            val priceView: FontableTextView = it.extra as FontableTextView
            val context: Context = priceView.context
            val cityConfig = SessionHolder.citySettings?.loadFromCache()
            // The currency is the cached entry whose id equals currencyCode; with no cache or no
            // match, PriceFormatter receives a null currency.
            val currency: Country? = cityConfig?.currencies?.find { it.id == currencyCode }
            priceView.setText(PriceFormatter(context, amount, currency).format2())
        }
    }

    override fun requestData() {
        // Returns before Moxy has injected the presenter, so a call that early loads nothing and
        // leaves loaded unset for a later call.
        if (!::presenter.isInitialized) {
            return
        }
        val presenter = presenter
        if(presenter.loaded) {
            return
        }
        // The flag is set before launching, so a second requestData returns at the check above
        // even while the first load is still running.
        presenter.loaded = true
        val sub = presenter.subscription
        // A new job is launched only when there is no earlier one or it is no longer active, which
        // keeps two loads from overlapping.
        if(sub == null || !sub.isActive) {
            presenter.subscription = presenter.presenterScope.launch {
                // onLoadingDone runs in the same coroutine after the forced load returns, so it
                // follows a completed load rather than the launch.
                presenter.personalAccountInteractor.loadEnabledState(forceUpdate = true)

                presenter.onLoadingDone()
            }
        }
    }

    override fun hideButton() {
        (binding?.repository as View?)?.visibility = View.INVISIBLE
    }

    override fun showButton() {
        (binding?.repository as View?)?.visibility = View.VISIBLE
    }

    override fun setActionsEnabled(enabled: Boolean) {
        (binding?.pickPhone as View?)?.isEnabled = enabled
        (binding?.phoneLayout as View?)?.visibility = if(enabled) View.VISIBLE else View.GONE
    }

    override fun expandPanel() {
        // Returns early when already visible, so the delayed transition and the 250 ms rotation to
        // 180 degrees run only on a real change; collapsePanel mirrors this and rotates back to 0.
        if((binding?.analytics as View?)?.visibility == View.VISIBLE) {
            return
        }
        (binding?.dialogHolder as ViewGroup?)?.let { TransitionManager.beginDelayedTransition(it, null) }
        (binding?.analytics as View?)?.visibility = View.VISIBLE
        (binding?.phoneLayout as View?)?.animate()?.setDuration(250L)?.rotation(180f)
    }

    /**
     * Only VISIBLE counts as expanded; without a view the comparison is null against VISIBLE and
     * yields false.
     */
    fun isPanelExpanded(): Boolean = (binding?.analytics as View?)?.visibility == View.VISIBLE

    override fun collapsePanel() {
        if((binding?.analytics as View?)?.visibility == View.GONE) {
            return
        }
        (binding?.dialogHolder as ViewGroup?)?.let { TransitionManager.beginDelayedTransition(it, null) }
        (binding?.analytics as View?)?.visibility = View.GONE
        (binding?.phoneLayout as View?)?.animate()?.setDuration(250L)?.rotation(0f)
    }

    override fun showAmountDialog(methodType: Int) {
        val activity: ActivityContext = activity as? ActivityContext ?: return

        val helper =
            RouteCheckoutPresenter(
                activity,
                methodType
            )
        val cityId = SessionHolder.citySettings?.getCurrentCity()?.id ?: 0

        // Example: with current city id 5, methodType 5 takes the tracked service id, while
        // methodType 3 looks for the cached region whose priority equals helper.vehicleTypeId; a
        // missing city id falls back to 0.
        val selectedRegion: Int = if (methodType == cityId) {
            ActiveServiceTracker.currentServiceId
        } else {
            SessionHolder.citySettings?.loadFromCache()?.regions
                ?.filterIsInstance<CityRegion>()
                ?.find { it.priority == helper.vehicleTypeId }
                ?.id
                ?: -1
        }

        helper.selectedIndex = selectedRegion
        // When no region matches, -1 is still stored on the helper before returning, and no dialog
        // is built.
        if (selectedRegion == -1) return

        val builder: AppAlertDialog = AppAlertDialog(helper.activity)
        val twb: TypedWrapper? = TypedWrapper(builder, 4)
        twb?.setButtonText(R.string.no_payment_systems)
        twb?.inflateCustomView(R.layout.dialog_add_money)
        twb?.setNegativeButton(R.string.cancel, AmountDialogCallback(helper, 0))
        twb?.setPositiveButton(R.string.deposit, AmountDialogCallback(helper, 1))
        builder.cancelable = false
        helper.loadingCallback = twb?.buildDialog()

        // These lookups need buildDialog to have run, since they search the built dialog; a view
        // that is not found leaves its helper field null.
        helper.priceInput = helper.loadingCallback?.dialog?.findViewById(R.id.ratingBar)
        helper.titleView = helper.loadingCallback?.dialog?.findViewById(R.id.tour_banner)
        helper.recyclerView = helper.loadingCallback?.dialog?.findViewById(R.id.timeSlot)

        helper.cardsAdapter = PaymentCardsAdapter(
            helper.activity,
            CallbackDispatcher3(helper, 19))
        helper.recyclerView?.layoutManager = MLinearLayoutManager()
        helper.recyclerView?.adapter = helper.cardsAdapter

        val itemAnimator: RecyclerView.ItemAnimator? = helper.recyclerView?.itemAnimator
        // Turning off change animations stops updated card rows from cross-fading when the adapter
        // reports item changes.
        if (itemAnimator is SimpleItemAnimator) {
            itemAnimator.supportsChangeAnimations = false
        }

        // Precision, suffix and hint are set only when the helper has a tariff; the suffix is a
        // space followed by the tariff's icon.
        helper.tariff?.let {
            helper.priceInput?.setPrecision(it.callingCode)
            helper.priceInput?.suffix = " " + it.icon
            helper.priceInput?.hint = "0"
        }
        // The host activity forwards its activity results to the dialog helper
        val hostActivity = helper.activity
        if (hostActivity is BaseActivity) {
            hostActivity.permissionHelper.activityResultListener = helper
        }
        val cachedSettings = helper.personalAccountInteractor.citySettingsInteractor.loadFromCache()
        // The bonus title and SwitchingTextWatcher are added only when some refill bonus bucket's
        // id equals the helper's vehicleTypeId; the title shows a zero amount formatted with the
        // tariff.
        if (cachedSettings
                ?.refill_balance_bonus
                ?.any { (it as BonusBucket).id == helper.vehicleTypeId } == true) {
            helper.titleView?.visibility = View.VISIBLE
            helper.titleView?.text = helper.activity.getString(
                R.string.base_filled_money_text,
                PriceFormatter(helper.activity, 0, helper.tariff).format2())
            helper.priceInput?.addTextChangedListener(
                SwitchingTextWatcher(helper, 5))
        }

        // Order: show the dialog, load cards, start the Google Pay check in helper.scope if that
        // type is available for the selected region, then schedule callback 2 for 500 ms later.
        helper.loadingCallback?.show()
        helper.loadCards()

        if (helper.paymentValidator.isAvailable(
                PaymentType.GOOGLE_PAY,
                helper.selectedIndex,
                false)) {
            helper.scope.launch {
                helper.checkPayment()
            }
        }

        AndroidUtils.runDelayed(500L, AmountDialogCallback(helper, 2))
    }

    override fun noop() {
        // Nothing
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws when the component yields no validator, so onCreate fails instead of keeping the
        // default familyScoreEnabled.
        val paymentValidator = ComponentHolder.getAppComponent()
            .paymentValidatorProvider.get() as PaymentValidator?
            ?: throw UninitializedPropertyAccessException(
                "lateinit property paymentValidator has not been initialized")
        familyScoreEnabled = paymentValidator
                .isAvailable(PaymentType.FAMILY_SCORE, ActiveServiceTracker.currentServiceId, false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        trackFragment()
        val layout = inflater.inflate(R.layout.fragment_payment_with_bonus, container, false)
        // Id of the first required child view that could not be found
        var missingId = R.id.pick_phone
        // Each failed lookup leaves run with missingId naming that view; if every lookup succeeds,
        // the function returns the root from inside run, so the code after run executes only when
        // a view is missing.
        run {
            val pickPhone = ViewBindingUtils.findChildViewById(layout, R.id.pick_phone) as LinearLayout?
                ?: return@run
            missingId = R.id.repository
            val repository = ViewBindingUtils.findChildViewById(layout, R.id.repository) as MaterialButton?
                ?: return@run
            missingId = R.id.analytics
            val analytics = ViewBindingUtils.findChildViewById(layout, R.id.analytics) as LinearLayout?
                ?: return@run
            missingId = R.id.clock
            val clock = ViewBindingUtils.findChildViewById(layout, R.id.clock) as RecyclerView?
                ?: return@run
            missingId = R.id.profile_menu_toolbar
            val dialogHolder = ViewBindingUtils.findChildViewById(layout, R.id.profile_menu_toolbar) as CardView?
                ?: return@run
            missingId = R.id.phone_layout
            val phoneLayout = ViewBindingUtils.findChildViewById(layout, R.id.phone_layout) as ImageView?
                ?: return@run
            missingId = R.id.admin_pager
            val phoneInput = ViewBindingUtils.findChildViewById(layout, R.id.admin_pager) as ViewPager?
                ?: return@run
            missingId = R.id.tab_layout
            val secondaryInput = ViewBindingUtils.findChildViewById(layout, R.id.tab_layout) as TabLayout?
                ?: return@run
            missingId = R.id.extra
            val extra = ViewBindingUtils.findChildViewById(layout, R.id.extra) as FontableTextView?
                ?: return@run

            // The inflated root must be a ConstraintLayout, otherwise this cast throws.
            val root = layout as ConstraintLayout
            binding = PhonePickerDialog(root, pickPhone, repository, analytics, clock,
                dialogHolder, phoneLayout, phoneInput, secondaryInput, extra, 10)
            root.setOnTouchListener(PersonalAccountTouchListener(this, 0))
            return binding?.getRoot()
        }
        val resourceName = layout.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding releases the view references and turns the view methods above into
        // no-ops until onCreateView runs again.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Only the fragment that the host PaymentSettingsActivity reports as current requests
        // data; under any other activity the call is skipped.
        if ((activity as? PaymentSettingsActivity)?.isCurrentFragment(this) == true) {
            requestData()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (binding?.pickPhone as View?)?.setOnClickListener(PersonalAccountClickListener(this, 0))
        (binding?.repository as View?)?.setOnClickListener(PersonalAccountClickListener(this, 1))

        listAdapter =
            DetailsListAdapter(
                view.context,
                CallbackDispatcher3(
                    this,
                    11))

        (binding?.clock as RecyclerView?)?.layoutManager = MLinearLayoutManager(view.context)
        (binding?.clock as RecyclerView?)?.adapter = listAdapter

        // Pages are created through childFragmentManager, so they are children of this fragment;
        // isCurrentPage reads them back through getPageFragment.
        val pagerAdapter = PersonalAccountPagerAdapter(this, childFragmentManager)
        (binding?.phoneInput as ViewPager?)?.adapter = pagerAdapter
        (binding?.phoneInput as ViewPager?)?.addOnPageChangeListener(PagerChangeListener(this, 2))
        (binding?.phoneInput as ViewPager?)?.setOnTouchListener(PersonalAccountTouchListener(this, 1))

        // When family score is unavailable, the tabs are GONE and are never linked to the pager.
        if(familyScoreEnabled) {
            (binding?.secondaryInput as TabLayout?)?.visibility = View.VISIBLE
            (binding?.secondaryInput as TabLayout?)?.setupWithViewPager(binding?.phoneInput as ViewPager?)
        } else {
            (binding?.secondaryInput as TabLayout?)?.visibility = View.GONE
        }
    }

    fun isCurrentPage(fragment: BaseFragment): Boolean {
        // Returns false when there is no view or the pager uses another adapter type.
        val pageAdapter = (binding?.phoneInput as ViewPager?)?.adapter as? PersonalAccountPagerAdapter ?: return false
        val currentPage = (binding?.phoneInput as ViewPager?)?.currentItem ?: -1
        // An index outside 0 until pageCount also gives false, including -1 when the pager is
        // missing.
        if(currentPage < 0 || currentPage >= pageAdapter.pageCount) {
            return false
        }
        val currentPageFragment =
            ((binding?.phoneInput as ViewPager?)?.adapter as? PersonalAccountPagerAdapter)?.getPageFragment(currentPage)
        // Pages are compared by equality with the fragment at the current index.
        return fragment == currentPageFragment
    }

    /**
     * Replaces all adapter items: null or empty input leaves the list empty, null entries are
     * dropped, and the full notify redraws every row; for example, [a, null, b] shows two rows.
     */
    override fun showItems(items: List<Any?>?) {
        listAdapter?.let {
            it.items.clear()
            items?.let { data ->
                if (data.isNotEmpty()) {
                    it.items.addAll(data.filterNotNull())
                }
            }
            it.notifyDataSetChanged()
        }
    }
}
