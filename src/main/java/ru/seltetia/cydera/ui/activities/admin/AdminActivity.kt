/*
 * Builds the admin screen, whose tab list is fixed when the activity is constructed, before
 * onCreate runs. The init block loads the admin interactor and adds a logs tab only if logging is
 * enabled. onCreate then inflates the layout, sets up the toolbar and attaches the pager adapter.
 * It shows the tab strip and divider only when there is more than one tab.
 */
package ru.seltetia.cydera.ui.activities.admin

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import unnamed.AdminBinding
import unnamed.AdminInteractorHolder
import unnamed.AdminPagerAdapter
import unnamed.AdminTab
import unnamed.BaseActivity

class AdminActivity : BaseActivity() {

    /**
     * Активные вкладки
     */
    val tabs = ArrayList<AdminTab>()

    lateinit var binding: AdminBinding

    init {

        // Settings is added first and is always present, so the list is never empty.
        tabs += AdminTab.SETTINGS

        val interactor = AdminInteractorHolder.interactor
        // load runs before logsEnabled is read, so the flag reflects the loaded state.
        interactor.load()

        if (interactor.logsEnabled) {
            tabs += AdminTab.LOGS
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The fullscreen layout flag is set on the decor view before super.onCreate.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        super.onCreate(savedInstanceState)
        binding = AdminBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.n(true)
        supportActionBar?.title = "Admin"

        val adapter = AdminPagerAdapter(this, supportFragmentManager)
        binding.pager.offscreenPageLimit = adapter.pageLimit()
        binding.pager.adapter = adapter

        // With settings alone (size 1), a single-tab strip would be pointless, so the strip and
        // its divider are hidden.
        if (tabs.size > 1) {
            binding.tabs.visibility = View.VISIBLE
            binding.divider.visibility = View.VISIBLE
            binding.tabs.setupWithViewPager(binding.pager)
        } else {

            binding.divider.visibility = View.GONE
            binding.tabs.visibility = View.GONE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every menu item, including the up arrow, closes the screen.
        finish()
        return super.onOptionsItemSelected(item)
    }

}
