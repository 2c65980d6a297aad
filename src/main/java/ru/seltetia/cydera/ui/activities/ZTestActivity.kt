/*
 * Shows a test screen with a toolbar and one phone field. onCreate inflates the layout, finds both
 * views, throwing through missingView if either is absent, and sets them as content and action
 * bar. It then attaches a PhoneMaskWatcher to the field, passing the field's default hint color.
 * Any menu item, including the up arrow, closes the screen.
 */
package ru.seltetia.cydera.ui.activities

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import ru.seltetia.cydera.common.ui.view.MScrimInsetsFrameLayout
import ru.seltetia.cydera.ui.view.PhoneEditText
import unnamed.ViewFinder
import unnamed.ZTestBinding
import unnamed.PhoneMaskWatcher
import unnamed.ZTestBaseActivity

class ZTestActivity : ZTestBaseActivity() {
	private lateinit var binding: ZTestBinding

	public override fun onCreate(savedInstanceState: Bundle?) {
		this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
		super.onCreate(savedInstanceState)

		val view = this.getLayoutInflater().inflate(2131492939, null, false)
		// Reports a view of the layout that could not be found
		fun missingView(id: Int): Nothing =
			throw NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id))

		// The cast requires the view with this ID to be a PhoneEditText; a missing view throws
		// through missingView instead.
		val viewEtPhoneNumber = ViewFinder.findChild(view, 2131297213) as PhoneEditText? ?: missingView(2131297213)
		val toolbar = ViewFinder.findChild(view, 2131297456) as Toolbar? ?: missingView(2131297456)
		binding = ZTestBinding(view as MScrimInsetsFrameLayout, viewEtPhoneNumber, toolbar, 1)

		setContentView(binding.rootLayout)
		setSupportActionBar(binding.toolbar)
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		supportActionBar?.setTitle("Test")
		val defaultColor: Int
		// defaultColor is the hint ColorStateList's color for when no state matches.
		defaultColor = binding.viewEtPhoneNumber.hintTextColors.defaultColor
		// The watcher is created with the field and color but not stored in a variable.
		PhoneMaskWatcher(binding.viewEtPhoneNumber, defaultColor)
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		finish()
		return super.onOptionsItemSelected(item)
	}
}
