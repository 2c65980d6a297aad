/*
 * Inflates the test layout, checks that it contains a toolbar, and wraps the root and toolbar in a
 * GatewayInfo binding. It then installs that toolbar as the action bar with an up arrow and a
 * fixed title.
 */
package ru.seltetia.cydera.ui.screens.test

import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import ru.seltetia.cydera.R
import unnamed.BaseActivity
import unnamed.GatewayInfo
import unnamed.ViewFinder
import unnamed.WindowHelper

class TestActivity : BaseActivity() {
    private lateinit var binding: GatewayInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate, so the base activity's setup already sees the window
        // with this decor setting.
        WindowHelper.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_z_test, null, false)
        // A layout without the toolbar fails here with the resource name in the message, so no
        // null reaches setSupportActionBar.
        val toolbar = ViewFinder.findChildViewById(view, R.id.toolbar) as Toolbar?
        if (toolbar == null) {
            val resourceName = view.resources.getResourceName(R.id.toolbar)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        // The cast requires the layout's root to be a LinearLayout; any other root throws
        // ClassCastException.
        val layout = view as LinearLayout
        val inflate = GatewayInfo(2, layout, toolbar)
        binding = inflate
        setContentView(layout)
        setSupportActionBar(binding.toolbar as Toolbar?)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle("Test")
    }
}
