/*
 * Builds the password change screen. onCreate inflates and checks the layout, binds it, limits all
 * three fields with one shared PasswordInputFilter and attaches watchers to the two new-password
 * fields. Tapping save runs savePassword, which checks the fields in a fixed order and stops at
 * the first failure with an error on one input layout. It then compares the current entry with the
 * stored user code, and only after that launches PasswordSubmitAction with the new password.
 * saveJob keeps the running submit, so a second tap while it is still active does nothing.
 */
package ru.seltetia.cydera.ui.activities.settings

import android.os.Bundle
import unnamed.ComponentHolder
import android.text.InputFilter
import android.view.Menu
import android.view.MenuItem
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import ru.seltetia.cydera.R

import unnamed.ActivityBinding
import unnamed.ApiErrorMessageMapper
import unnamed.AuthInteractor
import unnamed.BaseActivity
import unnamed.CallbackDispatcher4
import unnamed.CoroutineJob
import unnamed.CoroutineLauncher
import kotlinx.coroutines.CoroutineScope
import unnamed.CoroutineScopes
import unnamed.AppAlertDialog
import unnamed.AppComponent
import unnamed.PasswordInputFilter
import unnamed.PasswordSettingsTextWatcher
import unnamed.PasswordSubmitAction
import unnamed.ResourceHelper
import unnamed.ViewFinder
import unnamed.ViewUtils
import unnamed.WindowHelper
import unnamed.trackActivity

class PasswordSettingsActivity : BaseActivity() {
    lateinit var binding: ActivityBinding
    lateinit var userInteractor: ApiErrorMessageMapper
    lateinit var authInteractor: AuthInteractor
    val coroutineScope: CoroutineScope = CoroutineScopes.create()
    var progressDialog: AppAlertDialog? = null
    /**
     * Holds the most recently launched submit; savePassword checks it before starting another.
     */
    var saveJob: CoroutineJob? = null
    
    companion object {
        const val DEFAULT_ID = 0
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        WindowHelper.applyEdgeToEdge(window, false)
        super.onCreate(savedInstanceState)
        trackActivity()
        
        val injector = ComponentHolder.getAppComponent()
        authInteractor = injector.authInteractorProvider.get() as AuthInteractor
        userInteractor = injector.apiErrorMessageMapperProvider.get() as ApiErrorMessageMapper
        
        val view = layoutInflater.inflate(R.layout.activity_password_settings, null, false)
        // A required child view that is absent fails the same way a generated view binding does
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        // Each lookup casts to the expected class: a null result falls through to missingView,
        // while a view of another class throws ClassCastException instead.
        val contentLayout = ViewFinder.findChildViewById(view, R.id.content_layout) as LinearLayout? ?: missingView(R.id.content_layout)
        val currentPasswordInput =
            ViewFinder.findChildViewById(view, R.id.current_password_input) as TextInputEditText? ?: missingView(R.id.current_password_input)
        val newPasswordInput1 =
            ViewFinder.findChildViewById(view, R.id.new_password_input1) as TextInputEditText? ?: missingView(R.id.new_password_input1)
        val newPasswordInput2 =
            ViewFinder.findChildViewById(view, R.id.new_password_input2) as TextInputEditText? ?: missingView(R.id.new_password_input2)
        val currentPasswordLayout =
            ViewFinder.findChildViewById(view, R.id.current_password_layout) as TextInputLayout? ?: missingView(R.id.current_password_layout)
        val newPasswordLayout1 =
            ViewFinder.findChildViewById(view, R.id.new_password_layout1) as TextInputLayout? ?: missingView(R.id.new_password_layout1)
        val newPasswordLayout2 =
            ViewFinder.findChildViewById(view, R.id.new_password_layout2) as TextInputLayout? ?: missingView(R.id.new_password_layout2)
        val toolbar = ViewFinder.findChildViewById(view, R.id.toolbar) as Toolbar? ?: missingView(R.id.toolbar)
        // The layout root must be a FrameLayout; any other class throws here.
        val root = view as FrameLayout
        binding = ActivityBinding(root, contentLayout, currentPasswordInput, newPasswordInput1, newPasswordInput2,
            currentPasswordLayout, newPasswordLayout1, newPasswordLayout2, toolbar, 4, false)
        setContentView(root)
        
        setSupportActionBar(binding.toolbar as Toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The title string is formatted with the app title supplied by ResourceHelper.
        supportActionBar?.setTitle(getString(R.string.change_password_title, ResourceHelper.getAppTitle(this)))
        
        val insetsHandler = CallbackDispatcher4(this, 5)
        ViewUtils.setInsetsListener(binding.root as FrameLayout, insetsHandler)
        
        // One filter instance is shared by all three fields, so the current and new passwords are
        // held to the same input rules.
        val filter = PasswordInputFilter()
        (binding.etCurrentPassword as TextInputEditText).setFilters(arrayOf<InputFilter>(filter))
        (binding.etNewPassword1 as TextInputEditText).setFilters(arrayOf<InputFilter>(filter))
        (binding.etNewPassword2 as TextInputEditText).setFilters(arrayOf<InputFilter>(filter))
        
        (binding.etNewPassword1 as TextInputEditText).addTextChangedListener(PasswordSettingsTextWatcher(this, 0))
        (binding.etNewPassword2 as TextInputEditText).addTextChangedListener(PasswordSettingsTextWatcher(this, 1))
    }
    
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.settings_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }
    
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_save) {
            // Validation and launch both happen in savePassword; any other item, including the Up
            // arrow, closes the screen without saving.
            savePassword()
        } else {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // Dismissed so that the dialog window does not outlive the destroyed activity; the safe
        // call covers a dialog that was never shown.
        progressDialog?.dismiss()
    }
    
    fun savePassword() {
        // A field whose text is null gives null here, and the checks below treat that the same as
        // an empty entry.
        val currentPassword = (binding.etCurrentPassword as TextInputEditText).text?.toString()
        val newPassword1 = (binding.etNewPassword1 as TextInputEditText).text?.toString()
        val newPassword2 = (binding.etNewPassword2 as TextInputEditText).text?.toString()
        
        // The checks run in this order and return at the first failure, so each tap sets at most
        // one error. Example: current "abc" with both new fields "12" passes the three emptiness
        // checks, then fails the length check, and change_password_short appears on the first new
        // field.
        if (currentPassword.isNullOrEmpty()) {
            (binding.layoutCurrentPassword as TextInputLayout).error =
                getString(R.string.change_password_current_error)
            return
        }
        
        if (newPassword1.isNullOrEmpty()) {
            (binding.layoutNewPassword1 as TextInputLayout).error = getString(R.string.change_password_new_error)
            return
        }
        
        if (newPassword2.isNullOrEmpty()) {
            (binding.layoutNewPassword2 as TextInputLayout).error = getString(R.string.change_password_new_error)
            return
        }
        
        // Only the first new field is measured, and the equality check below forces the second to
        // match it; after isNullOrEmpty the value is smart-cast to non-null, so length 3 is
        // rejected and length 4 passes.
        if (newPassword1.length < 4) {
            (binding.layoutNewPassword1 as TextInputLayout).error = getString(R.string.change_password_short)
            return
        }
        
        // Example: "abcd" and "abce" both pass the length check but differ, so the error lands on
        // the second new field.
        if (newPassword1 != newPassword2) {
            (binding.layoutNewPassword2 as TextInputLayout).error = getString(R.string.change_password_not_same)
            return
        }
        
        // The stored code may hold the plain value or its signed form
        val prefs = authInteractor.authPrefs
        // The entry is rejected only when it differs from both forms of the stored code; matching
        // either one lets the save go ahead.
        if (prefs.userCode != currentPassword && 
            prefs.userCode != AuthInteractor.signCode(currentPassword)) {
            (binding.layoutCurrentPassword as TextInputLayout).error = getString(R.string.password_not_valid)
            return
        }
        
        // A submit that is still running turns this tap into a no-op, while a finished, cancelled
        // or never-started job lets a new one launch.
        if (saveJob?.isActive == true) {
            return
        }
        
        // Only the first new password is passed on, since the equality check has already matched
        // it to the second.
        val action = PasswordSubmitAction(this, newPassword1, null)
        saveJob = CoroutineLauncher.launch(coroutineScope, null, null, action, 3)
    }
}
