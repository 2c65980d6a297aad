/*
 * Runs the name settings screen: it inflates the layout, looks up four required views in order and
 * builds an ItemBinding2, then prefills the name field from clientInteractor.getRefreshToken().
 * When that text is non-empty, the cursor goes to its end and NameSettingsCallback is scheduled
 * after 500 ms. The save menu item rejects an empty field with a field_required error; otherwise
 * it launches NameSettingsSaveLambda on this activity's scope. onDestroy dismisses disposable when
 * it is set.
 */
package ru.seltetia.cydera.ui.activities.settings

import android.os.Bundle
import unnamed.ComponentHolder
import android.view.Menu
import android.view.MenuItem
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ru.seltetia.cydera.R
import unnamed.AndroidUtils
import unnamed.AppComponent
import unnamed.AuthSession
import unnamed.BaseActivity
import unnamed.CoroutineLauncher
import unnamed.CoroutineScopes
import unnamed.AppAlertDialog
import unnamed.ItemBinding2
import unnamed.NameSettingsCallback
import unnamed.NameSettingsSaveLambda
import unnamed.PhoneTextWatcher
import unnamed.ViewBindingHelper
import unnamed.ViewUtils
import unnamed.WindowHelper
import unnamed.WindowInsetsPaddingHandler
import unnamed.trackActivity

class NameSettingsActivity : BaseActivity() {

    /**
     * Dismissed in onDestroy only when it is non-null.
     */
    var disposable: AppAlertDialog? = null
    lateinit var binding: ItemBinding2
    lateinit var clientInteractor: AuthSession

    /**
     * One scope per activity instance; saveName launches on it.
     */
    val scope = CoroutineScopes.createScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so the window is configured before the base class runs.
        WindowHelper.configure(window, false)
        super.onCreate(savedInstanceState)
        trackActivity()

        val appComponent = ComponentHolder.getAppComponent()
        // The cast fails with ClassCastException if the provider returns another type.
        clientInteractor = appComponent.clientInteractorProvider.get() as AuthSession

        // Inflated detached from any parent; setContentView below installs it.
        val view = layoutInflater.inflate(R.layout.activity_name_settings, null, false)
        // Tracks the id being looked up, so the error names the first missing view.
        var missingId = R.id.content_layout
        // Views are checked in the order content_layout, name_input, name_layout, toolbar; the
        // binding is returned only if all four are found.
        binding = run {
            val container = ViewBindingHelper.findChildViewById(view, R.id.content_layout) as LinearLayout?
            if (container != null) {
                missingId = R.id.name_input
                val nameInput = ViewBindingHelper.findChildViewById(view, R.id.name_input) as TextInputEditText?
                if (nameInput != null) {
                    missingId = R.id.name_layout
                    val nameLayout = ViewBindingHelper.findChildViewById(view, R.id.name_layout) as TextInputLayout?
                    if (nameLayout != null) {
                        missingId = R.id.toolbar
                        val toolbar = ViewBindingHelper.findChildViewById(view, R.id.toolbar) as Toolbar?
                        if (toolbar != null) {
                            // The trailing 4 is passed as it stands.
                            return@run ItemBinding2(view as FrameLayout, container, nameInput, nameLayout, toolbar, 4)
                        }
                    }
                }
            }
            // For example, a missing name_layout gives a message ending in ":id/name_layout".
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        setContentView(binding.root as FrameLayout)

        setSupportActionBar(binding.toolbar as Toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.your_name)

        // Inset padding is applied to the root through WindowInsetsPaddingHandler.
        ViewUtils.applyInsets(binding.root as FrameLayout, WindowInsetsPaddingHandler(this, 24))

        (binding.nameInput as TextInputEditText).setText(clientInteractor.getRefreshToken() ?: "")
        (binding.nameInput as TextInputEditText).addTextChangedListener(PhoneTextWatcher(this, 6))

        val selected = (binding.nameInput as TextInputEditText).text
        // Unlike a null or empty text, a non-empty one such as "Anna" (length 4) moves the cursor
        // to 4.
        if (selected != null && selected.length > 0) {
            (binding.nameInput as TextInputEditText).setSelection(selected.length)

            // Scheduled only when the field was prefilled with text; an empty field schedules
            // nothing.
            AndroidUtils.runDelayed(500L, NameSettingsCallback(this, 0))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.save_main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissal happens after super.onDestroy.
        if (disposable != null) {
            disposable?.dismiss()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        // Any other item, including the up arrow, finishes the activity; super's result is
        // returned either way.
        if (itemId == R.id.action_save) {
            saveName()
        } else {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    fun saveName() {
        // newEmail holds the text of the name field.
        val newEmail = (binding.nameInput as TextInputEditText).text.toString()

        // Only a zero-length string is rejected; whitespace such as "  " is not empty and goes on
        // to be saved.
        if (newEmail.isEmpty()) {
            (binding.nameLayout as TextInputLayout).setError(getString(R.string.field_required))
            return
        }

        // The text is captured when the save object is built, so later edits do not change the
        // value being saved.
        CoroutineLauncher.launch(scope, null, null, NameSettingsSaveLambda(this, newEmail, null), 3)
    }
}
