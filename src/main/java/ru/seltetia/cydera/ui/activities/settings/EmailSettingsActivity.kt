/*
 * Runs the e-mail settings screen: it inflates the layout, looks up each required view in a fixed
 * order and wraps them in an ActivityBinding, then fills the address field and two switches. Each
 * switch takes its value from AuthSession.cachedAuth and falls back to clientInteractor.prefs. If
 * the field starts empty, both rows are disabled. The save menu item validates the address and
 * launches EmailSettingsSaveCoroutine on this activity's scope. onDestroy dismisses disposable if
 * one is set.
 */
package ru.seltetia.cydera.ui.activities.settings

import android.os.Bundle
import android.util.Patterns
import unnamed.ComponentHolder
import android.view.Menu
import android.view.MenuItem
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.google.android.material.materialswitch.MaterialSwitch
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ru.seltetia.cydera.R
import unnamed.ActivityBinding
import unnamed.AndroidUtils
import unnamed.AppComponent
import unnamed.AuthSession
import unnamed.BaseActivity
import unnamed.CoroutineLauncher
import unnamed.CoroutineScopes
import unnamed.AppAlertDialog
import unnamed.EmailSettingsCallback
import unnamed.EmailSettingsSaveCoroutine
import unnamed.EmailSettingsToggleListener
import unnamed.PhoneTextWatcher
import unnamed.ViewBindingHelper
import unnamed.ViewUtils
import unnamed.WindowHelper
import unnamed.WindowInsetsPaddingHandler
import unnamed.trackActivity

class EmailSettingsActivity : BaseActivity() {

    /**
     * Dismissed in onDestroy only when it is non-null.
     */
    var disposable: AppAlertDialog? = null
    lateinit var binding: ActivityBinding
    lateinit var clientInteractor: AuthSession

    /**
     * Created once per activity instance; saveEmail launches its save work on this scope.
     */
    val scope = CoroutineScopes.createScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so the window is configured before the base class sets up
        // the activity.
        WindowHelper.configure(window, false)
        super.onCreate(savedInstanceState)
        trackActivity()

        val appComponent = ComponentHolder.getAppComponent()
        // The cast throws ClassCastException if the provider returns anything other than an
        // AuthSession.
        clientInteractor = appComponent.clientInteractorProvider.get() as AuthSession

        // Inflated with no parent and not attached; setContentView below makes it the content
        // view.
        val view = layoutInflater.inflate(R.layout.activity_email_settings, null, false)
        // Holds the id currently being looked up, so the exception below can name the first view
        // that is missing.
        var missingId = R.id.content_layout
        // Each lookup is nested inside the previous success, and the binding is returned only when
        // all eight views are found; any null falls through to the throw.
        binding = run {
            val container = ViewBindingHelper.findChildViewById(view, R.id.content_layout) as LinearLayout?
            if (container != null) {
                missingId = R.id.email_input
                val emailInput = ViewBindingHelper.findChildViewById(view, R.id.email_input) as TextInputEditText?
                if (emailInput != null) {
                    missingId = R.id.trip_reports_row
                    val tripReportsRow = ViewBindingHelper.findChildViewById(view, R.id.trip_reports_row) as LinearLayout?
                    if (tripReportsRow != null) {
                        missingId = R.id.promotions_row
                        val promotionsRow = ViewBindingHelper.findChildViewById(view, R.id.promotions_row) as LinearLayout?
                        if (promotionsRow != null) {
                            missingId = R.id.trip_reports_switch
                            val tripReportsSwitch = ViewBindingHelper.findChildViewById(view, R.id.trip_reports_switch) as MaterialSwitch?
                            if (tripReportsSwitch != null) {
                                missingId = R.id.promotions_switch
                                val promotionsSwitch = ViewBindingHelper.findChildViewById(view, R.id.promotions_switch) as MaterialSwitch?
                                if (promotionsSwitch != null) {
                                    missingId = R.id.email_layout
                                    val emailLayout = ViewBindingHelper.findChildViewById(view, R.id.email_layout) as TextInputLayout?
                                    if (emailLayout != null) {
                                        missingId = R.id.toolbar
                                        val toolbar = ViewBindingHelper.findChildViewById(view, R.id.toolbar) as Toolbar?
                                        if (toolbar != null) {
                                            // The trailing 3 and false are passed as they stand to
                                            // the binding constructor.
                                            return@run ActivityBinding(
                                                view as FrameLayout, container, emailInput, tripReportsRow, promotionsRow,
                                                tripReportsSwitch, promotionsSwitch, emailLayout, toolbar, 3, false
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // getResourceName gives "package:type/entry"; for example, if trip_reports_row is
            // missing, the message ends with ":id/trip_reports_row".
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        setContentView(binding.root as FrameLayout)

        setSupportActionBar(binding.toolbar as Toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.email)

        // Inset padding is applied to the root FrameLayout through WindowInsetsPaddingHandler.
        ViewUtils.applyInsets(binding.root as FrameLayout, WindowInsetsPaddingHandler(this, 10))

        (binding.emailInput as TextInputEditText).setText(clientInteractor.getAccessToken() ?: "")
        (binding.emailInput as TextInputEditText).addTextChangedListener(PhoneTextWatcher(this, 2))

        (binding.tripReportsRow as LinearLayout).setOnClickListener(EmailSettingsToggleListener(this, 0))

        (binding.promotionsRow as LinearLayout).setOnClickListener(EmailSettingsToggleListener(this, 1))

        (binding.tripReportsSwitch as MaterialSwitch).isChecked = AuthSession.cachedAuth?.sendTripReportsEmail
            ?: clientInteractor.prefs.sendTripReportsEmail

        (binding.promotionsSwitch as MaterialSwitch).isChecked = AuthSession.cachedAuth?.sendPromotionsEmail
            ?: clientInteractor.prefs.sendPromotionsEmail

        val selected = (binding.emailInput as TextInputEditText).text
        // For empty or null text, only the two rows are disabled, so their click listeners stop;
        // the switches themselves keep their enabled state.
        if (selected != null && selected.length > 0) {
            (binding.emailInput as TextInputEditText).setSelection(selected.length)
        } else {
            (binding.tripReportsRow as LinearLayout).isEnabled = false
            (binding.promotionsRow as LinearLayout).isEnabled = false
        }

        // Scheduled after 500 ms whether or not the field had text.
        AndroidUtils.runDelayed(500L, EmailSettingsCallback(this, 0))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.save_main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissed after super.onDestroy has run.
        if (disposable != null) {
            disposable?.dismiss()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        // Any other item, including the home/up arrow, finishes the activity; both branches return
        // super's result.
        if (itemId == R.id.action_save) {
            saveEmail()
        } else {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * An empty address skips the check and is saved as is. A non-empty one must match
     * the e-mail address pattern as a whole, because matches() checks the full string. On failure the error is
     * shown on the layout and nothing is launched.
     */
    fun saveEmail() {
        val newEmail = (binding.emailInput as TextInputEditText).text.toString()

        if (newEmail.isNotEmpty() && !Patterns.EMAIL_ADDRESS.matcher(newEmail).matches()) {
            (binding.emailLayout as TextInputLayout).setError(getString(R.string.wrong_email))
            return
        }

        // newEmail is captured by the coroutine object at launch time, so later edits to the field
        // do not change what gets saved.
        CoroutineLauncher.launch(scope, null, null, EmailSettingsSaveCoroutine(this, newEmail, null), 3)
    }
}
