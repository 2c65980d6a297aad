/*
 * Hosts the payment settings screen: a toolbar over tabs and a ViewPager that a
 * PaymentSettingsPagerAdapter fills with pages. onCreate must inflate the binding before anything
 * else reads it, because isCurrentFragment and the child fragments go through binding.viewPager.
 * An optional intent extra picks the starting tab by enum name. Child fragments call
 * isCurrentFragment to check whether they are the tab being shown.
 */
package ru.seltetia.cydera.ui.screens.payment.settings

import android.os.Bundle
import android.view.MenuItem
import androidx.core.view.updatePadding
import ru.seltetia.cydera.R
import unnamed.BaseActivity
import unnamed.BaseFragment
import unnamed.ComponentHolder
import unnamed.OrdersHistoryBinding
import unnamed.PaymentSettingsPage
import unnamed.PaymentSettingsPageListener
import unnamed.PaymentSettingsPagerAdapter
import unnamed.PaymentValidator
import unnamed.ViewUtils
import unnamed.WindowHelper
import unnamed.trackActivity

class PaymentSettingsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        WindowHelper.applyWindowFlags(window, false)
        super.onCreate(savedInstanceState)
        trackActivity()

        fragmentFactory = ComponentHolder.getAppComponent().paymentValidatorProvider.get() as PaymentValidator

        binding = OrdersHistoryBinding.inflate(layoutInflater)

        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.personal_account_name)

        val adapter = PaymentSettingsPagerAdapter(this, supportFragmentManager)
        val settingsPages = adapter.pages
        // Setting the limit to the page count keeps every tab alive on both sides of the current
        // one, so switching tabs does not destroy and rebuild them.
        binding.viewPager.offscreenPageLimit = settingsPages.size
        binding.viewPager.adapter = adapter
        binding.viewPager.addOnPageChangeListener(PaymentSettingsPageListener(this))

        binding.tabLayout.setupWithViewPager(binding.viewPager)


        // Root padding takes the system window insets. The lambda's result is the consumed copy,
        // so the same insets are not applied again below the root.
        ViewUtils.applyWindowInsets(binding.root) { view, insets ->
            view.updatePadding(
                left = insets.systemWindowInsetLeft,
                top = insets.systemWindowInsetTop,
                right = insets.systemWindowInsetRight,
                bottom = insets.systemWindowInsetBottom
            )

            insets.consumeSystemWindowInsets()
        }

        // Открываем страницу, переданную в EXTRA_SHOW_PAGE_STR
        val pageName = intent.getStringExtra("EXTRA_SHOW_PAGE_STR")
        // The extra must match a PaymentSettingsPage constant name exactly, including case. If it
        // is null, empty, unknown, or names a page the adapter does not hold, the pager stays on
        // its default item.
        if (!pageName.isNullOrEmpty()) {
            val page = PaymentSettingsPage.values().find { it.name == pageName }
            if (page != null) {
                // The index comes from the adapter's own page list, not from the enum order, so a
                // tab's position follows the adapter's order.
                val pageIndex = settingsPages.indexOf(page)
                if (pageIndex != -1) {
                    binding.viewPager.currentItem = pageIndex
                }
            }
        }
    }

    /**
     * Any menu item closes the screen, including the home-as-up arrow enabled above.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        finish()
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returns true only when the pager has a PaymentSettingsPagerAdapter and its current index is
     * within the page list. The given fragment must also equal what getItem returns for that
     * index.
     */
    fun isCurrentFragment(fragment: BaseFragment): Boolean {
        val pagerAdapter = binding.viewPager.adapter as? PaymentSettingsPagerAdapter ?: return false

        val currentPage = binding.viewPager.currentItem
        if (currentPage >= 0 && currentPage < pagerAdapter.pages.size) {
            val currentFragment = pagerAdapter.getItem(currentPage)

            return fragment == currentFragment
        }
        return false
    }

    lateinit var binding: OrdersHistoryBinding
    lateinit var fragmentFactory: PaymentValidator

    companion object {
        const val DEFAULT_PAGE_POSITION = 0
    }
}
