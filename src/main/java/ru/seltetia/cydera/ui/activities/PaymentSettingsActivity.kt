/*
 * Hosts the payment settings screen: onCreate binds a fixed set of views, wires a tabbed pager and
 * can jump to a page named by an intent extra. The inner adapter chooses which pages exist, in a
 * fixed order, by asking AddressFormatter.hasAnyAddress about each account type. It gets page
 * fragments from a KeyedCache subclass whose create builds the fragment for a PageType. Titles,
 * page count, page-change handling and the start-page lookup all index the same pages list, so
 * they agree on order. isCurrentPageFragment compares a fragment with the adapter's item at the
 * pager's current position.
 */
package ru.seltetia.cydera.ui.activities

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.x
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.fragment.payment_settings.PaymentSettingsBusinessFragment
import ru.seltetia.cydera.ui.fragment.payment_settings.PaymentSettingsCardsFragment
import ru.seltetia.cydera.ui.fragment.payment_settings.PaymentSettingsPersonalAccountFragment
import ru.seltetia.cydera.ui.fragment.payment_settings.PaymentSettingsPromoFragment
import unnamed.AccountType
import unnamed.AddressFormatter
import unnamed.Analytics2
import unnamed.AndroidUtils
import unnamed.KeyedCache
import unnamed.PaymentSettingsBinding
import unnamed.PaymentSettingsHost
import unnamed.PromoPageOpener
import unnamed.ViewLookup
import unnamed.hasAnyAddress

class PaymentSettingsActivity : PaymentSettingsHost() {

    /**
     * Ties each page kind to the AccountType the adapter checks before it includes that page.
     */
    enum class PageType(val category: AccountType) {
        CARDS(AccountType.CARD),
        BUSINESS(AccountType.BK),
        PERSONAL_ACCOUNT(AccountType.MY_SCORE),
        PROMO(AccountType.PROMOCODES)
    }

    interface Callback {
        fun onUpdated()
    }

    /**
     * Assigned once in onCreate before any use; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: PaymentSettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the layout can extend under the status bar; the inset
        // handler below then pads the root by the top inset.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        super.onCreate(savedInstanceState)

        // Inflate the layout and bind its views; a missing required view is fatal.
        val view = layoutInflater.inflate(2131492922, null, false)
        // Holds the ID being checked and is updated just before each lookup, so a failed lookup
        // leaves the ID that the exception message should name.
        var missingViewId = 2131296282
        var inflated: PaymentSettingsBinding? = null
        // Only the presence of this first view is checked; the view itself is not kept.
        if (ViewLookup.findChildViewById(view, 2131296282) != null) {
            missingViewId = 2131297096
            val container = ViewLookup.findChildViewById(view, 2131297096) as ConstraintLayout?
            if (container != null) {
                missingViewId = 2131297276
                val pager = ViewLookup.findChildViewById(view, 2131297276) as ViewPager?
                if (pager != null) {
                    missingViewId = 2131297371
                    val tabs = ViewLookup.findChildViewById(view, 2131297371) as TabLayout?
                    if (tabs != null) {
                        missingViewId = 2131297402
                        val toolbar = ViewLookup.findChildViewById(view, 2131297402) as Toolbar?
                        if (toolbar != null) {
                            // Reached only when all five lookups succeed; the root view is cast to
                            // FrameLayout.
                            inflated = PaymentSettingsBinding(view as FrameLayout, container, pager, tabs, toolbar)
                        }
                    }
                }
            }
        }
        // Any failed lookup leaves inflated null, so this throws with the last ID tried. For
        // example, if the pager is absent, the message names the pager's resource.
        binding = inflated
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingViewId))
        setContentView(binding.root)

        // The analytics instance lives in Analytics2 and is created on the first screen open that
        // finds it null.
        if (Analytics2.firebaseAnalytics == null) {
            Analytics2.firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        }
        // Analytics errors are ignored.
        try {
            val screenBundle = Bundle()
            screenBundle.putString("screen_name", "PaymentSettingsActivity")
            Analytics2.firebaseAnalytics?.a(screenBundle, "screen_view")
        } catch (e: Exception) {
        }

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setTitle(2131887322)

        val pagesAdapter = PaymentPagesAdapter(supportFragmentManager)
        // A limit equal to the page count keeps every page attached after creation. With four
        // pages the limit is 4.
        binding.pager.offscreenPageLimit = pagesAdapter.count
        binding.pager.adapter = pagesAdapter
        binding.pager.b(object : ViewPager.OnPageChangeListener {

            override fun a(f: Float, i: Int) {}

            override fun b(i: Int) {}

            // Looks the position up in the adapter's pages list; an out-of-range position yields
            // null and takes the else branch.
            override fun c(position: Int) {
                val page = (binding.pager.adapter as? PaymentPagesAdapter)?.pages?.getOrNull(position)
                if (page == PageType.PROMO) {
                    // PromoPageOpener runs 150 ms after the promo page is selected.
                    AndroidUtils.runDelayed(150L, PromoPageOpener(this@PaymentSettingsActivity))
                    try {
                        val eventBundle = Bundle()
                        Analytics2.firebaseAnalytics?.a(eventBundle, "promo_settings_opened")
                    } catch (e: Exception) {
                    }
                } else {
                    // Any page other than PROMO, including an unknown position, hides the
                    // keyboard.
                    AndroidUtils.hideKeyboard(this@PaymentSettingsActivity)
                }
            }
        })
        // The tabs take their labels from the adapter's getPageTitle.
        binding.tabs.setupWithViewPager(binding.pager)

        // Changes only the top padding, and only when it differs from the system bar inset. The
        // insets are returned unchanged.
        AndroidUtils.doOnApplyWindowInsets(binding.root) { _, windowInsets, _ ->
            with(binding.root) {
                val top = windowInsets.systemBars().top
                if (paddingTop != top) {
                    setPadding(paddingLeft, top, paddingRight, paddingBottom)
                }
            }
            windowInsets
        }

        // The extra must match a PageType name exactly, for example "PROMO". An unknown name, or a
        // page the adapter left out, is ignored and the pager keeps its default item.
        val showPageStr = intent.getStringExtra("EXTRA_SHOW_PAGE_STR")
        if (!showPageStr.isNullOrEmpty()) {
            PageType.values().firstOrNull { it.name == showPageStr }?.let { showPageType ->
                pagesAdapter.pages.indexOf(showPageType).takeIf { it != -1 }?.let {
                    binding.pager.currentItem = it
                }
            }
        }
    }

    /**
     * Any menu item, including home, closes the screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        finish()
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returns false when there is no PaymentPagesAdapter or when the current index is outside its
     * pages. Otherwise it compares against getItem, which asks the fragment cache.
     */
    fun isCurrentPageFragment(fragment: Fragment): Boolean {
        (binding.pager.adapter as? PaymentPagesAdapter)?.let {
            val currentItem = binding.pager.currentItem
            if (currentItem in 0 until it.count) {
                return fragment == it.getItem(currentItem)
            }
        }
        return false
    }

    inner class PaymentPagesAdapter(fm: FragmentManager) : x(fm) {
        /**
         * The order comes from init: cards, promo, business, personal account. So PROMO comes
         * before BUSINESS even though the enum declares it last.
         */
        val pages = ArrayList<PageType>()
        val fragmentFactory: FragmentFactory

        override fun getPageTitle(position: Int): CharSequence {
            // getOrNull makes an out-of-range position give an empty title instead of throwing.
            return when (pages.getOrNull(position)) {
                PageType.CARDS -> getString(R.string.payment_settings_page_bank_cards)
                PageType.BUSINESS -> getString(R.string.payment_settings_page_business)
                PageType.PERSONAL_ACCOUNT -> getString(R.string.payment_settings_page_personal_score)
                PageType.PROMO -> getString(R.string.payment_settings_page_promo)
                else -> ""
            }
        }

        init {
            with(AddressFormatter) {
                if (hasAnyAddress(AccountType.CARD)) {
                    pages.add(PageType.CARDS)
                }
                if (hasAnyAddress(AccountType.PROMOCODES)) {
                    pages.add(PageType.PROMO)
                }
                if (hasAnyAddress(AccountType.BK)) {
                    pages.add(PageType.BUSINESS)
                }
                if (hasAnyAddress(AccountType.MY_SCORE)) {
                    pages.add(PageType.PERSONAL_ACCOUNT)
                }
            }
            // The four checks above add at most four pages, so the capacity is always 4. For
            // example, two pages still yield 4.
            fragmentFactory = FragmentFactory(Math.max(pages.size, 4))
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Each fragment the superclass returns is passed to remember with its PageType, so the
            // cache can record the instance actually in use.
            return (super.instantiateItem(container, position) as Fragment).apply {
                fragmentFactory.remember(pages[position], this)
            }
        }

        override fun getCount(): Int {
            return pages.size
        }

        override fun getItem(position: Int): Fragment {
            // A position outside pages throws IndexOutOfBoundsException. The result of the cache
            // is cast to Fragment.
            return fragmentFactory.getOrCreate(pages[position]) as Fragment
        }

        class FragmentFactory(size: Int) : KeyedCache(size) {

            override fun create(key: Any): Any {
                // The when covers every PageType, so it needs no else branch. A key that is not a
                // PageType fails the cast with ClassCastException.
                return when (key as PageType) {
                    PageType.CARDS -> PaymentSettingsCardsFragment()
                    PageType.BUSINESS -> PaymentSettingsBusinessFragment()
                    PageType.PERSONAL_ACCOUNT -> PaymentSettingsPersonalAccountFragment()
                    PageType.PROMO -> PaymentSettingsPromoFragment()
                }
            }
        }
    }
}
