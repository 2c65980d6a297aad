/*
 * Shows a form for a company name, a contact name, a phone, an optional e-mail and extra info,
 * checks it, and sends it through a task that runs in the presenter's scope. onCreate inflates the
 * layout, finds every required child view and builds the binding from them, then pre-fills name,
 * e-mail and phone from the interactor on a fresh start only. The send menu item calls submitForm,
 * which either launches SendRequestTask or marks the failing fields. The presenter answers through
 * the view methods below; their dialogs are built on first use, reused, and dismissed in
 * onDestroy.
 */
package ru.seltetia.cydera.ui.activities

import unnamed.trackActivity
import android.content.Intent
import unnamed.ComponentHolder
import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import moxy.presenter.InjectPresenter
import moxy.presenterScope
import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.ui.view.MScrimInsetsFrameLayout
import ru.seltetia.cydera.mvp.presenter.RequestBecomeBusinessPresenter
import unnamed.AlertDialogBuilder
import unnamed.AlertDialogWrapper
import unnamed.AppComponent
import unnamed.BaseMvpActivity
import unnamed.BusinessInteractor
import unnamed.BusinessInteractorImpl
import unnamed.CancelAction
import unnamed.ClickAction
import unnamed.CoroutineLauncher
import unnamed.DialogUtils
import unnamed.PhoneClickAction
import unnamed.PhoneUtils
import unnamed.RequestBecomeBusinessBinding
import unnamed.RequestBecomeBusinessView
import unnamed.SendRequestTask
import unnamed.TextWatcherAdapter
import unnamed.Validators
import unnamed.ViewFinder
import unnamed.ViewUtils

class RequestBecomeBusinessActivity : BaseMvpActivity(), RequestBecomeBusinessView {
	@InjectPresenter
	lateinit var presenter: RequestBecomeBusinessPresenter
	/**
	 * Assigned in onCreate; any use before that throws UninitializedPropertyAccessException.
	 */
	private lateinit var binding: RequestBecomeBusinessBinding
	/**
	 * Compared with the incoming request code in onActivityResult, so results for other codes are
	 * ignored there.
	 */
	private val requestCode = 1987
	private lateinit var clientInteractor: BusinessInteractor
	/**
	 * Null until showAlertDialog first runs; later calls show the same instance again.
	 */
	private var alertDialog: AlertDialogWrapper? = null
	private var progressDialog: AlertDialogWrapper? = null

	public override fun onCreate(savedInstanceState: Bundle?) {
		// The flag is set before super.onCreate so the content is laid out as if the status bar
		// were hidden.
		this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
		super.onCreate(savedInstanceState)
		trackActivity()
		// The provider's result is cast, so anything that is not a BusinessInteractor throws
		// ClassCastException here.
		clientInteractor = ComponentHolder.getAppComponent()
			.clientInteractorProvider.get() as BusinessInteractor

		// Inflated without a parent; it is attached later by setContentView.
		val view = this.getLayoutInflater().inflate(2131492926, null, false)
		// Reports a view of the layout that could not be found
		fun missingView(id: Int): Nothing =
			throw NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id))

		// Every lookup must succeed: a null result goes to missingView, which throws and names the
		// resource, so a layout without any one of these views fails here.
		val viewEtCompanyName = ViewFinder.findChild(view, 2131297197) as TextInputEditText? ?: missingView(2131297197)
		val viewEtEmail = ViewFinder.findChild(view, 2131297200) as TextInputEditText? ?: missingView(2131297200)
		val viewEtExtraInfo = ViewFinder.findChild(view, 2131297208) as TextInputEditText? ?: missingView(2131297208)
		val viewEtPhoneNumber = ViewFinder.findChild(view, 2131297213) as TextInputEditText? ?: missingView(2131297213)
		val viewEtUserName = ViewFinder.findChild(view, 2131297218) as TextInputEditText? ?: missingView(2131297218)
		val viewTilCompanyName = ViewFinder.findChild(view, 2131297432) as TextInputLayout? ?: missingView(2131297432)
		val viewTilEmail = ViewFinder.findChild(view, 2131297435) as TextInputLayout? ?: missingView(2131297435)
		val viewTilPhoneNumber = ViewFinder.findChild(view, 2131297451) as TextInputLayout? ?: missingView(2131297451)
		val viewTilUserName = ViewFinder.findChild(view, 2131297455) as TextInputLayout? ?: missingView(2131297455)
		val toolbar = ViewFinder.findChild(view, 2131297456) as Toolbar? ?: missingView(2131297456)
		binding = RequestBecomeBusinessBinding(
			view as MScrimInsetsFrameLayout, viewEtCompanyName, viewEtEmail, viewEtExtraInfo,
			viewEtPhoneNumber, viewEtUserName, viewTilCompanyName, viewTilEmail, viewTilPhoneNumber,
			viewTilUserName, toolbar, 2
		)

		setContentView(binding.rootView())

		setSupportActionBar(binding.toolbar)
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		supportActionBar?.setTitle(R.string.send_request)
		binding.viewTilPhoneNumber.setEndIconOnClickListener(PhoneClickAction(8, this))
		binding.viewEtPhoneNumber.addTextChangedListener(PhoneNumberFormattingTextWatcher())
		// A restored state skips pre-filling, so text the user typed before a rotation is kept.
		if (savedInstanceState == null) {
			// Pre-filling needs the concrete BusinessInteractorImpl getters; any other
			// implementation fails these casts.
			val username = (clientInteractor as BusinessInteractorImpl).getUserName()
			val email = (clientInteractor as BusinessInteractorImpl).getEmail()
			val phone = (clientInteractor as BusinessInteractorImpl).getPhone()
			// A null or empty stored value leaves the field as the layout defines it.
			if (username != null && username.length > 0) {
				binding.viewEtUserName.setText(username)
			}
			if (email != null && email.length > 0) {
				binding.viewEtEmail.setText(email)
			}
			if (phone != null && phone.length > 0) {
				binding.viewEtPhoneNumber.setText(phone)
			}
		}
		// These watchers are added after the pre-fill, so the setText calls above do not reach
		// them.
		binding.viewEtCompanyName.addTextChangedListener(TextWatcherAdapter(this, 0))
		binding.viewEtPhoneNumber.addTextChangedListener(TextWatcherAdapter(this, 1))
		binding.viewEtUserName.addTextChangedListener(TextWatcherAdapter(this, 2))
		binding.viewEtEmail.addTextChangedListener(TextWatcherAdapter(this, 3))
	}

	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		menuInflater.inflate(R.menu.menu_activity_request_become_partner, menu)
		return super.onCreateOptionsMenu(menu)
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// Any other item, including the up arrow, finishes the activity; super runs in both cases.
		if (item.getItemId() == R.id.nav_send) {
			submitForm()
		} else {
			finish()
		}
		return super.onOptionsItemSelected(item)
	}

	/**
	 * A null field text is treated like an empty one. Example: company "Acme", name "Ann", a valid
	 * phone and an empty e-mail pass, because an empty e-mail counts as valid; an empty company
	 * with an e-mail "ann@" fails and marks both fields.
	 */
	fun submitForm() {
		val company = binding.viewEtCompanyName.getText()?.toString()
		val username = binding.viewEtUserName.getText()?.toString()
		val extraInfo = binding.viewEtExtraInfo.getText()?.toString()
		val personalEmail = binding.viewEtEmail.getText()?.toString()
		val phoneRaw = binding.viewEtPhoneNumber.getText()?.toString()
		// The short-circuit means isValidPhone only sees non-empty text; empty or null input makes
		// the phone invalid.
		val phoneValidity = phoneRaw != null && phoneRaw.isNotEmpty() && PhoneUtils.isValidPhone(this, phoneRaw)
		val org = binding.viewTilCompanyName
		val tilName = binding.viewTilUserName
		val tilPhone = binding.viewTilPhoneNumber
		val tilEmail = binding.viewTilEmail
		// An empty e-mail is allowed, a filled one has to match the pattern
		var isEmailValid = true
		if (personalEmail != null && personalEmail.isNotEmpty()) {
			val validator = Validators.emailValidator
			isEmailValid = personalEmail.isNotEmpty() && validator.emailPattern.matcher(personalEmail).matches()
		}
		if (company != null && company.isNotEmpty() && phoneValidity && username != null && username.isNotEmpty() && isEmailValid) {
			// phoneRaw cannot be null here because phoneValidity was true; the fallback only
			// satisfies the type.
			val userPhone = phoneRaw ?: ""
			// A new request is started only when no earlier one is still running
			val job = presenter.requestJob
			if (job == null || !job.isRunning()) {
				// The new job is kept on the presenter, so a second tap while it runs is ignored
				// by the check above.
				presenter.requestJob = CoroutineLauncher.launch(
					presenter.presenterScope, null,
					SendRequestTask(presenter, company, userPhone, username, personalEmail, extraInfo, null), 3
				)
			}
		} else {
			// Each failing field gets its own error, so several can show at once.
			if (company == null || company.isEmpty()) {
				org.setError(getString(R.string.error_empty_company_name))
			}
			if (username == null || username.isEmpty()) {
				tilName.setError(getString(R.string.error_empty_username))
			}
			if (!isEmailValid) {
				tilEmail.setError(getString(R.string.error_invalid_email))
			}
			// An empty phone gets the "empty" message; non-empty text that fails validation gets
			// the "invalid" one.
			if (phoneRaw == null || phoneRaw.isEmpty()) {
				tilPhone.setError(getString(R.string.error_invalid_phone_empty))
			} else if (!phoneValidity) {
				tilPhone.setError(getString(R.string.error_invalid_phone))
			}
			// Only the first failing field, in the order company, name, phone, e-mail, takes
			// focus; with an empty name and a bad e-mail the name field is focused.
			if (company == null || company.isEmpty()) {
				ViewUtils.focusField(binding.viewEtCompanyName)
			} else if (username == null || username.isEmpty()) {
				ViewUtils.focusField(binding.viewEtUserName)
			} else if (!phoneValidity) {
				ViewUtils.focusField(binding.viewEtPhoneNumber)
			} else if (!isEmailValid) {
				ViewUtils.focusField(binding.viewEtEmail)
			}
		}
	}

	/**
	 * The progress dialog is created once with a CancelAction and reused on later calls.
	 */
	override fun showProgress() {
		if (progressDialog == null) {
			progressDialog = DialogUtils.createProgressDialog(this, CancelAction(11, this))
		}
		progressDialog?.show()
	}

	/**
	 * Does nothing if the progress dialog was never created.
	 */
	override fun hideProgress() {
		if (progressDialog != null) {
			progressDialog!!.dismiss()
		}
	}

	/**
	 * The success dialog is built only on the first call; its dismiss listener is a ClickAction.
	 */
	override fun showAlertDialog() {
		if (alertDialog == null) {
			val builder = AlertDialogBuilder(4, AlertDialogWrapper(this))
			builder.setTitle(R.string.alert_dialog_success_request_title)
			builder.setMessage(R.string.alert_dialog_success_request_body)
			builder.setPositiveButton(R.string.ok, null)
			builder.setOnDismissListener(ClickAction(16, this))
			alertDialog = builder.create()
		}
		alertDialog?.show()
	}

	override fun showMessage() {
		Toast.makeText(this, R.string.text_request_sent, Toast.LENGTH_SHORT).show()
	}

	override fun showErrorMessage() {
		showError(R.string.error_sending_request)
	}

	/**
	 * Applies only results with this activity's request code and RESULT_OK. The phone field is
	 * always overwritten, with an empty string when the extra is missing, while the name is
	 * replaced only by a non-empty value.
	 */
	public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		if (requestCode == this.requestCode && resultCode == RESULT_OK) {
			val phone = data?.getStringExtra("EXTRA_PHONE_NUMBER_STR")
			val username = data?.getStringExtra("EXTRA_NAME_STR")
			binding.viewEtPhoneNumber.setText(if (phone != null) phone else "")
			if (username != null && username.length > 0) {
				binding.viewEtUserName.setText(username)
			}
		}
	}

	/**
	 * Both dialogs are dismissed as the activity goes away, so neither window outlives it.
	 */
	public override fun onDestroy() {
		super.onDestroy()
		hideProgress()
		if (alertDialog != null) {
			alertDialog!!.dismiss()
		}
	}

	companion object {
		const val EMPTY_STATE = 0
	}
}
