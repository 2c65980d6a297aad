/*
 * Shows the personal-account page of the payment settings screen. It inflates and binds the
 * layout, lists account currencies, hosts a tab pager with a balance-history page and an optional
 * family page, and builds the refill dialog. The presenter drives the screen through the
 * PersonalAccountView calls: account list, balance text, details expand and collapse, and refill
 * button visibility. Tapping a different currency writes it back to the presenter, cancels editing
 * and requests a view update. Views exist only between onCreateView and onDestroyView, so every
 * view access goes through binding?. and is skipped while it is null.
 */
package ru.seltetia.cydera.ui.fragment.payment_settings

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager.widget.ViewPager
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import java.text.DecimalFormat
import moxy.presenter.InjectPresenter
import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.common.MLinearLayoutManager
import ru.seltetia.cydera.common.ui.view.FontableTextView
import ru.seltetia.cydera.mvp.presenter.PaymentSettingsPersonalAccountPresenter
import ru.seltetia.cydera.ui.activities.PaymentSettingsActivity
import unnamed.AccountType
import unnamed.AccountsAdapter
import unnamed.ActionClickListener
import unnamed.AddressFormatter
import unnamed.AddressHelper
import unnamed.AppContainer
import unnamed.AppHolder
import unnamed.AppSettings
import unnamed.BaseFragment
import unnamed.CategoryRegistry
import unnamed.AndroidUtils
import unnamed.CollapseTouchListener
import unnamed.CustomDialog
import unnamed.DecimalInputFilter
import unnamed.FragmentCache
import unnamed.MainScreenHost
import unnamed.PageSelectionListener
import unnamed.PagerTouchListener
import unnamed.PaymentEventsHub
import unnamed.PaymentProcessor
import unnamed.PaymentSettingsHost
import unnamed.PaymentSettingsPersonalAccountBinding
import unnamed.PersonalAccountView
import unnamed.Precision
import unnamed.PriceFormatter
import unnamed.RefillAdapter
import unnamed.RefillCallback
import unnamed.RefillController
import unnamed.RefillDelayed
import unnamed.RefillItemSelectedListener
import unnamed.RefillNegativeListener
import unnamed.RefillPositiveListener
import unnamed.RefillTextWatcher
import unnamed.TransitionHelper
import unnamed.ViewClickListener
import unnamed.ViewFinder

class PaymentSettingsPersonalAccountFragment : BaseFragment(), PersonalAccountView, PaymentSettingsActivity.Callback {
    companion object {
        const val defaultTab: Int = 0
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; null outside that window, which is why
     * every view-facing method uses safe calls.
     */
    var binding: PaymentSettingsPersonalAccountBinding? = null
    /**
     * Created in onViewCreated; setAccounts returns early while it is still null.
     */
    var adapter: AccountsAdapter? = null
    /**
     * Computed once when the fragment is constructed; it sets both the page count (2 or 1) and
     * whether the tab strip is shown.
     */
    val showFamilyTab: Boolean = AddressHelper.isEnabled(AddressFormatter.defaultFormat, AccountType.FAMILY_SCORE)

    @InjectPresenter
    lateinit var presenter: PaymentSettingsPersonalAccountPresenter

    /**
     * instantiateItem stores in the cache the fragment the pager actually attached, which
     * FragmentPagerAdapter may have found already in the FragmentManager instead of creating it
     * through getItem.
     */
    inner class TabsAdapter(
        fm: FragmentManager
    ) : FragmentPagerAdapter(fm) {
        val pageCount: Int = if (showFamilyTab) 2 else 1
        val pageFactory = TabFragmentFactory(pageCount)

        override fun getCount() = pageCount

        /**
         * Position 0 gets the account title; every other position gets the services title, and
         * position 1 exists only when the family tab is on.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                0 -> getString(R.string.tab_personal_account)
                else -> getString(R.string.tab_personal_account_services)
            }
        }

        override fun getItem(position: Int): Fragment {
            // The !! throws a NullPointerException if the cache yields null for this position.
            return pageFactory.get(position)!!
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            pageFactory.put(position, fragment)
            return fragment
        }

        /**
         * Position 1 builds the family fragment and every other position builds the
         * balance-history fragment, matching the titles above.
         */
        inner class TabFragmentFactory(size: Int) : FragmentCache<Int, Fragment>(size) {
            override fun create(position: Int) =
                if (position == 1) {
                    PaymentSettingsFamilyFragment()
                } else {
                    PaymentSettingsBalanceHistoryFragment()
                }
        }
    }

    /**
     * Returns false when there is no view, the pager has no TabsAdapter, or the current index is
     * outside 0 until count; otherwise it compares by equality with getItem for that index. For
     * example, with one page and currentItem 1, the result is false.
     */
    fun isFragmentCurrent(fragment: Fragment): Boolean {
        val pagerAdapter = binding?.pager?.adapter as? TabsAdapter ?: return false

        // -1 stands for a missing pager so that the range check below fails.
        val position = binding?.pager?.currentItem ?: -1
        return if (position < 0 || position >= pagerAdapter.count) {
            false
        } else {
            fragment == (binding?.pager?.adapter as? TabsAdapter)?.getItem(position)
        }
    }

    /**
     * Returns the root only when all nine lookups succeed; if any returns null, control falls out
     * of the nested ifs to the throw at the end.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.payment_settings_personal_account, container, false)
        // Required child views are looked up in turn; the first missing one is reported
        var missingId = R.id.actions_layout
        val actionsLayout = ViewFinder.findChildViewById(root, missingId) as LinearLayout?
        if (actionsLayout != null) {
            missingId = R.id.refill_button
            val refillButton = ViewFinder.findChildViewById(root, missingId) as MaterialButton?
            if (refillButton != null) {
                missingId = R.id.details_layout
                val detailsLayout = ViewFinder.findChildViewById(root, missingId) as LinearLayout?
                if (detailsLayout != null) {
                    missingId = R.id.recycler_view
                    val recyclerView = ViewFinder.findChildViewById(root, missingId) as RecyclerView?
                    if (recyclerView != null) {
                        missingId = R.id.details_card
                        val detailsCard = ViewFinder.findChildViewById(root, missingId) as CardView?
                        if (detailsCard != null) {
                            missingId = R.id.arrow_icon
                            val arrowIcon = ViewFinder.findChildViewById(root, missingId) as ImageView?
                            if (arrowIcon != null) {
                                missingId = R.id.pager
                                val pager = ViewFinder.findChildViewById(root, missingId) as ViewPager?
                                if (pager != null) {
                                    missingId = R.id.tab_layout
                                    val tabLayout = ViewFinder.findChildViewById(root, missingId) as TabLayout?
                                    if (tabLayout != null) {
                                        missingId = R.id.balance_text
                                        val balanceText = ViewFinder.findChildViewById(root, missingId) as FontableTextView?
                                        if (balanceText != null) {
                                            // The cast assumes the layout root is a
                                            // ConstraintLayout, and it throws ClassCastException
                                            // otherwise.
                                            val rootLayout = root as ConstraintLayout
                                            binding = PaymentSettingsPersonalAccountBinding(
                                                rootLayout,
                                                actionsLayout,
                                                refillButton,
                                                detailsLayout,
                                                recyclerView,
                                                detailsCard,
                                                arrowIcon,
                                                pager,
                                                tabLayout,
                                                balanceText
                                            )
                                            // Touches on the root are handed to a
                                            // CollapseTouchListener built with this fragment.
                                            rootLayout.setOnTouchListener(CollapseTouchListener(this))
                                            return binding?.root
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a failed lookup, when missingId holds the ID of the view that was not
        // found.
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding means later presenter calls made without a view find null and do
        // nothing.
        binding = null
    }

    /**
     * Refreshes only when the host is a PaymentSettingsActivity that reports this fragment as its
     * current page; any other host or page skips onUpdated.
     */
    override fun onResume() {
        super.onResume()
        val activity = getActivity() as? PaymentSettingsActivity
        if (activity?.isCurrentPageFragment(this@PaymentSettingsPersonalAccountFragment) == true) {
            onUpdated()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.actionsLayout?.setOnClickListener(ViewClickListener(this@PaymentSettingsPersonalAccountFragment))
        binding?.refillButton?.setOnClickListener(ActionClickListener(this@PaymentSettingsPersonalAccountFragment))
        val context = view.context
        // The lambda receives the tapped currency ID. Tapping the already selected currency does
        // nothing; a new one is stored, editing is cancelled, and then the view is updated.
        adapter = AccountsAdapter(context) {
            val presenter = this@PaymentSettingsPersonalAccountFragment.presenter
            if (presenter.selectedCurrencyId != it) {
                presenter.selectedCurrencyId = it
                presenter.cancelEditing()
                presenter.updateView()
            }
        }
        binding?.recyclerView?.layoutManager = MLinearLayoutManager(context)
        binding?.recyclerView?.adapter = adapter
        val fm = childFragmentManager
        // Using childFragmentManager ties the page fragments to this fragment rather than to the
        // activity.
        val pagerAdapter = TabsAdapter(fm)
        binding?.pager?.adapter = pagerAdapter
        binding?.pager?.addOnPageChangeListener(object : PageSelectionListener() {
            override fun onPageSelected(position: Int) {
                // getOrNull returns null when fewer fragments than position + 1 are attached, and
                // then no page is notified.
                val fragments = childFragmentManager.fragments
                val fragment = fragments.getOrNull(position)
                (fragment as? PaymentSettingsActivity.Callback)?.onUpdated()
            }
        })

        binding?.pager?.setOnTouchListener(PagerTouchListener(this@PaymentSettingsPersonalAccountFragment))

        // With a single page the tab strip is hidden and never linked to the pager.
        if (showFamilyTab) {
            binding?.tabLayout?.visibility = View.VISIBLE
            binding?.tabLayout?.setupWithViewPager(binding?.pager)
        } else {
            binding?.tabLayout?.visibility = View.GONE
        }
    }

    /**
     * The visibility check makes a repeated collapse a no-op. The transition starts before the
     * visibility change so that the change animates, and the arrow rotates back to 0 degrees over
     * 250 ms.
     */
    override fun collapseDetails() {
        if (binding?.detailsLayout?.visibility != View.GONE) {
            binding?.detailsCard?.let { TransitionHelper.beginDelayedTransition(it, null) }
            binding?.detailsLayout?.visibility = View.GONE
            binding?.arrowIcon?.animate()?.setDuration(250)?.rotation(0f)
        }
    }

    /**
     * Mirrors collapseDetails: the check makes a repeated expand a no-op, and the arrow rotates to
     * 180 degrees over 250 ms.
     */
    override fun expandDetails() {
        if (binding?.detailsLayout?.visibility != View.VISIBLE) {
            binding?.detailsCard?.let { TransitionHelper.beginDelayedTransition(it, null) }
            binding?.detailsLayout?.visibility = View.VISIBLE
            binding?.arrowIcon?.animate()?.setDuration(250)?.rotation(180f)
        }
    }

    /**
     * Acts at most once for each presenter instance. The first call after injection sets
     * presenter.initialized and turns refreshing off on the shared PaymentEventsHub; calls made
     * before injection, and every later call, do nothing.
     */
    override fun onUpdated() {
        if (::presenter.isInitialized) {
            val presenter = this.presenter
            if (!presenter.initialized) {
                presenter.initialized = true
                val hub = PaymentEventsHub.instance
                hub.setRefreshing(false)
            }
        }
    }

    override fun setAccounts(accounts: List<PaymentSettingsPersonalAccountPresenter.PersonalAccountCurrency>?) {
        val adapter = adapter ?: return
        val items = adapter.items
        items.clear()
        // A null or empty list leaves the adapter empty, but it is still refreshed so stale rows
        // disappear.
        if (!accounts.isNullOrEmpty()) {
            items.addAll(accounts)
        }
        adapter.refresh()
    }

    override fun setActionsEnabled(enabled: Boolean) {
        // Disabling the actions also hides the arrow icon; enabling them shows it again.
        binding?.actionsLayout?.isEnabled = enabled
        binding?.arrowIcon?.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    override fun hideRefillButton() {
        // INVISIBLE keeps the button's space in the layout, so the surrounding views do not shift.
        binding?.refillButton?.visibility = View.INVISIBLE
    }

    override fun showRefillButton() {
        binding?.refillButton?.visibility = View.VISIBLE
    }

    /**
     * value is matched against the currency IDs in the current app data. When there is no data or
     * no ID matches, the formatter gets null as its currency.
     */
    override fun setBalanceText(currency: Int, value: Int) {
        val textView = binding?.balanceText ?: return
        val context = textView.getContext()
        val appData = AppHolder.instance.current()
        textView.text = PriceFormatter.Builder(
            context,
            currency,
            appData?.currencies?.firstOrNull { it.id == value }
        ).build()
    }

    /**
     * Returns without a dialog when the host is not an AppCompatActivity or when no account ID can
     * be resolved (-1). Otherwise it builds the payment processor and the dialog, hands the dialog
     * views to the controller, configures the amount input, registers the result listener, shows
     * the dialog, then starts a request and a delayed step.
     */
    override fun openRefillDialog(accountId: Int) {
        val activity = getActivity() as? AppCompatActivity ?: return

        val refillController = RefillController(activity, accountId)
        val cards = CategoryRegistry.cards
        // No selected card gives 0 here.
        val selectedCurrencyId = cards.selected()?.currencyId ?: 0
        val currencyId = refillController.currencyId
        // The selected card category uses its own fallback account, others are looked up by currency
        refillController.accountId = if (currencyId == selectedCurrencyId) {
            cards.fallbackId
        } else {
            // -1 when there is no app data or no category uses this currency; the check below then
            // skips the whole dialog.
            AppHolder.instance.current()?.categories
                ?.firstOrNull { it.currencyId == currencyId }
                ?.id ?: -1
        }
        if (refillController.accountId != -1) {
            refillController.processor = PaymentProcessor(
                refillController.activity,
                PaymentProcessor.Mode.REFILL_BALANCE,
                refillController,
                null,
                refillController.accountId
            )
            val dialog = CustomDialog(activity)
            val builder = dialog.Builder()
            builder.setTitle(R.string.ps_refill)
            builder.setView(R.layout.dialog_refill)
            builder.setPositiveButton(R.string.ok, RefillPositiveListener(refillController))
            builder.setNegativeButton(R.string.cancel, RefillNegativeListener(refillController))
            // Set before create, so the dialog can be closed only through its buttons.
            dialog.cancelable = false
            refillController.dialog = builder.create()
            // These views are looked up in the built dialog, so they are null if dialog_refill
            // lacks them; every later use is a safe call.
            refillController.amountInput = refillController.dialog?.dialog?.findViewById(R.id.dialog_refill_amount)
            refillController.errorText = refillController.dialog?.dialog?.findViewById(R.id.dialog_refill_error)
            refillController.recyclerView = refillController.dialog?.dialog?.findViewById(R.id.dialog_refill_recycler)
            refillController.listAdapter = RefillAdapter(
                activity,
                RefillItemSelectedListener(refillController)
            )
            refillController.recyclerView?.layoutManager = MLinearLayoutManager(activity)
            refillController.recyclerView?.adapter = refillController.listAdapter
            val animator = refillController.recyclerView?.itemAnimator as? SimpleItemAnimator
            // Turning off change animations stops rows from cross-fading each time an item is
            // rebound.
            animator?.supportsChangeAnimations = false
            val currencyText = refillController.dialog?.dialog?.findViewById<TextView>(R.id.dialog_refill_currency)
            if (currencyText != null) {
                val appData = AppHolder.instance.current()
                val currency = appData?.currencies
                    ?.firstOrNull { it.id == currencyId }
                // A currency ID that is not found shows empty text.
                currencyText.text = currency?.name ?: ""
            }
            val currency = refillController.currency
            // With no currency on the controller, the precision is 0, and the hint stays unset.
            val precision = currency?.precision ?: 0
            if (precision > 0) {
                refillController.amountInput?.let { input ->
                    val precisionValue = Precision.current()
                    val hintText = if (precisionValue > 0) {
                        // For example, a Precision.current() of 2 gives the pattern "##0.00", and
                        // 0 formats as "0.00" in a locale that uses a point separator.
                        val decimalFormat = DecimalFormat("##0." + "0".repeat(precisionValue))
                        decimalFormat.format(0L)
                    } else {
                        ""
                    }
                    val hint = activity.getString(R.string.ps_refill_hint, hintText)
                    input.hint = hint
                }
            }

            // The filter is installed whatever the precision is, so a precision of 0 is also
            // passed to DecimalInputFilter.
            refillController.amountInput?.filters = arrayOf<InputFilter>(
                DecimalInputFilter(precision)
            )
            // Only these two host types route results to the controller; any other activity
            // registers no listener.
            if (activity is PaymentSettingsHost) {
                activity.resultHolder.listener = refillController
            } else {
                if (activity is MainScreenHost) {
                    activity.resultHolder.listener = refillController
                }
            }
            // If an account in this currency already exists, a notice is shown with a zero amount
            // in that currency, and a text watcher is attached to the amount field.
            val hasAccount = AppHolder.instance.current()?.accounts
                ?.any { it.currencyId == currencyId } == true
            if (hasAccount) {
                refillController.errorText?.visibility = View.VISIBLE
                refillController.errorText?.text = activity.getString(
                    R.string.ps_refill_dialog_account_exists,
                    PriceFormatter.Builder(activity, 0, currency).build()
                )
                refillController.amountInput?.addTextChangedListener(RefillTextWatcher(refillController))
            }
            // The dialog is shown before the amount is refreshed and before the request starts.
            refillController.dialog?.show()
            refillController.refreshAmount()
            val supported = AppSettings.instance.refillSupported.get(false)
            AddressFormatter.request(activity, AppContainer.instance.current())
                .subscribe(RefillCallback(refillController, supported))
            // RefillDelayed runs with the controller after 500 ms.
            AndroidUtils.postDelayed(500L, RefillDelayed(refillController))
        }
    }
}
