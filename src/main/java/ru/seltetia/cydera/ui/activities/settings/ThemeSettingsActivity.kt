/*
 * Lists the theme modes with the stored one selected and writes the user's choice only on the way
 * out. The adapter starts from themeUtils.getSettingEntry and holds the current pick in its
 * listener field, which finish reads back.
 */
package ru.seltetia.cydera.ui.activities.settings

import android.os.Bundle
import unnamed.ComponentHolder
import android.view.MenuItem
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.R
import unnamed.AppComponent
import unnamed.BaseActivity
import unnamed.CallbackDispatcher2
import unnamed.CallbackDispatcher4
import unnamed.ThemeMode
import unnamed.ThemeUtils
import unnamed.ViewTypeAdapter
import unnamed.ViewUtils
import unnamed.WindowHelper
import unnamed.trackActivity

class ThemeSettingsBinding(val root: FrameLayout, val toolbar: Toolbar, val viewRecyclerView: RecyclerView)

/**
 * Light, dark or system theme. A tap only moves the selection (CallbackDispatcher2 kind 26); the
 * chosen mode is applied when the screen is left.
 */
class ThemeSettingsActivity : BaseActivity() {

    lateinit var binding: ThemeSettingsBinding
    lateinit var adapter: ViewTypeAdapter
    lateinit var themeUtils: ThemeUtils

    override fun onCreate(savedInstanceState: Bundle?) {
        WindowHelper.configure(window, false)
        super.onCreate(savedInstanceState)
        trackActivity()

        val appComponent = ComponentHolder.getAppComponent()
        themeUtils = appComponent.themeUtilsProvider.get() as ThemeUtils

        val view = layoutInflater.inflate(R.layout.activity_theme_settings, null, false)
        setContentView(view)
        binding = ThemeSettingsBinding(view as FrameLayout, view.requireViewById<Toolbar>(R.id.toolbar), view.requireViewById<RecyclerView>(R.id.recycler_view))
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.setting_app_theme)
        ViewUtils.applyInsets(binding.root, CallbackDispatcher4(this, ZERO_VALUE - 1))

        // The stored mode is passed in as the starting selection.
        adapter = ViewTypeAdapter(this, themeUtils.getSettingEntry(), CallbackDispatcher2(this, 26))
        binding.viewRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.viewRecyclerView.adapter = adapter
    }

    /**
     * Saving lives in finish, so Up and any other path through finish() apply the pick. A destroy
     * that doesn't go through finish() saves nothing.
     */
    override fun finish() {
        // Here the adapter's listener field holds the selected mode, and it must be a ThemeMode or
        // the cast fails.
        val mode = adapter.listener as ThemeMode
        // It writes only when the mode changed. Example: the stored mode is system, the user picks
        // dark and presses Up, so finish sees dark != system and stores dark. Leaving with system
        // still picked writes nothing.
        if (mode != themeUtils.getSettingEntry()) themeUtils.setSettingEntry(mode)
        super.finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        finish()
        return true
    }

    companion object {
        const val ZERO_VALUE = 0
    }
}
