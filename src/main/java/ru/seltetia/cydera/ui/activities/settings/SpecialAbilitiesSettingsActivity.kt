/*
 * Shows one accessibility switch inside a clickable row and saves the value on every change of the
 * switch's state. There is no separate save step and no result for the caller.
 */
package ru.seltetia.cydera.ui.activities.settings

import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.google.android.material.materialswitch.MaterialSwitch
import ru.seltetia.cydera.R
import unnamed.BaseActivity
import unnamed.CallbackDispatcher4
import unnamed.CoroutineScopes
import unnamed.DispatchingClickListener
import unnamed.LambdaDispatcher
import unnamed.ViewUtils
import unnamed.WindowHelper
import unnamed.trackActivity

/**
 * Views of activity_special_abilities_settings; extraView is the switch.
 */
class SpecialAbilitiesBinding(val root: FrameLayout, val content: LinearLayout, val extraView: MaterialSwitch, val toolbar: Toolbar)

/**
 * Accessibility settings: the row toggles its switch (DispatchingClickListener kind 10), and the
 * value is saved by SpecialAbilitiesTask (LambdaDispatcher kind 19) when the switch changes.
 */
class SpecialAbilitiesSettingsActivity : BaseActivity() {

    lateinit var binding: SpecialAbilitiesBinding

    val scope = CoroutineScopes.createScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        WindowHelper.configure(window, false)
        super.onCreate(savedInstanceState)
        trackActivity()

        val view = layoutInflater.inflate(R.layout.activity_special_abilities_settings, null, false)
        setContentView(view)
        binding = SpecialAbilitiesBinding(
            view as FrameLayout, view.requireViewById<LinearLayout>(R.id.content_layout),
            view.requireViewById<MaterialSwitch>(R.id.switch_special_abilities), view.requireViewById<Toolbar>(R.id.toolbar)
        )
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.setting_app_special_abilities)
        ViewUtils.applyInsets(binding.root, CallbackDispatcher4(this, 23))

        binding.content.setOnClickListener(DispatchingClickListener(this, 10))
        // Built once and shared by every change event.
        val save = LambdaDispatcher(this, 19)
        // Both listener arguments are ignored, so every change of the checked state saves, whether
        // it comes from a touch or from code setting the switch.
        binding.extraView.setOnCheckedChangeListener { _, _ -> save() }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any menu item closes the screen and counts as handled.
        finish()
        return true
    }

    companion object {
        const val ZERO_VALUE = 0
    }
}
