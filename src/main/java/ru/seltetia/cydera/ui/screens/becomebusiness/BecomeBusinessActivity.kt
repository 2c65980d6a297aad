/*
 * Shows a form for asking to become a business client: company name, contact person, INN, phone
 * and an optional e-mail. onCreate builds the dependencies from the app component, binds the
 * layout by hand, pre-fills the contact fields from the session on a fresh start and attaches text
 * watchers. The save menu item validates the fields. Valid input launches the view model's send,
 * and only one send job runs at a time; invalid input sets field errors and opens the keyboard on
 * one field. renderState turns each LoaderState into a title and a loading dialog, and both the
 * notification action and the phone field's end icon dial the business department.
 */
package ru.seltetia.cydera.ui.screens.becomebusiness

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.view.Menu
import android.view.MenuItem
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.cardview.widget.CardView
import androidx.core.view.updatePadding
import androidx.viewbinding.ViewBindings
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.launch
import javax.inject.Provider
import ru.seltetia.cydera.R
import unnamed.AppComponent
import unnamed.AuthSession
import unnamed.ComponentHolder2
import unnamed.AppAlertDialog
import unnamed.AppNotificationState
import unnamed.AppNotificationView
import unnamed.AppNotificationViewProvider
import unnamed.BaseActivity
import unnamed.BecomeBusinessBinding
import unnamed.BusinessFieldErrorWatcher
import unnamed.ConfigRepository
import unnamed.DialogBuilder
import unnamed.DriverInfoLoader
import unnamed.EmptyState
import unnamed.LoadedState
import unnamed.FindAddressRouter
import unnamed.Injectable
import unnamed.LoaderState
import unnamed.LoadingState
import unnamed.NotificationController
import unnamed.PhoneNumberFormatter
import unnamed.PreparingOrderViewModel
import unnamed.ServiceFactory2
import unnamed.ViewModelFactory
import unnamed.WindowHelper
import unnamed.AndroidUtils.showKeyboard
import unnamed.applyInsets
import unnamed.trackActivity

class BecomeBusinessActivity : BaseActivity(), Injectable<LoaderState> {
	companion object {
		const val DEFAULT_MODE = 0
	}
	
	/**
	 * Source of the values pre-filled into the name, e-mail and phone fields on a fresh start.
	 */
	lateinit var clientInteractor: AuthSession
	lateinit var appNotificationController: NotificationController
	lateinit var appNotificationViewProvider: AppNotificationViewProvider
	lateinit var viewModelFactory: ViewModelFactory
	/** Builds the form's view model (ServiceFactory2 kind 0); ViewModelFactory kind 0 reads it. */
	lateinit var viewModelProvider: Provider<*>
	/** Dials the business department (the phone field's icon and a tap on a notice). */
	lateinit var callUtils: FindAddressRouter
	
	/**
	 * Created lazily through viewModelFactory on first access, so that access must come after
	 * viewModelFactory is assigned in onCreate or the lateinit read throws.
	 */
	private val viewModel: PreparingOrderViewModel by viewModels { viewModelFactory }
	
	var appNotifier: AppNotificationView? = null
	lateinit var binding: BecomeBusinessBinding
	
	/**
	 * Built once, on the first LoadingState, and reused afterwards; resetState and onDestroy
	 * dismiss it but never clear it.
	 */
	var loadingDialog: AppAlertDialog? = null
	
	override fun onCreate(savedInstanceState: Bundle?) {
		WindowHelper.fitSystemWindowsLayout(window, false)
		super.onCreate(savedInstanceState)
		trackActivity()
		// Dependencies come from the screen's subcomponent
		val screenComponent = ComponentHolder2.getAppComponent().buildComponent()
		val appComponent = screenComponent.appComponent as AppComponent
		clientInteractor = appComponent.clientInteractorProvider.get() as AuthSession
		appNotificationController = appComponent.appNotificationControllerProvider.get() as NotificationController
		appNotificationViewProvider = appComponent.createNotificationViewDependency()
		viewModelProvider = ServiceFactory2(
			appComponent.preparingOrderInteractorProvider, appComponent.clientInteractorProvider,
			appComponent.appNotificationControllerProvider, Provider { appComponent.createContextHelper() },
			appComponent.apiErrorMessageMapperProvider, 0
		)
		viewModelFactory = ViewModelFactory(this, 0)
		callUtils = FindAddressRouter(
			appComponent.driverInfoLoader.get() as DriverInfoLoader,
			appComponent.configRepository.get() as ConfigRepository
		)
		
		// Inflated without a parent; every required view below is looked up, and a missing id
		// throws NullPointerException with the resource name, so removing an id from the layout
		// crashes onCreate.
		val rootView = layoutInflater.inflate(R.layout.activity_become_business, null, false)
		val card = ViewBindings.findChildViewById<CardView>(rootView, R.id.cardView)
			?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.cardView))
		val companyNameEdit = ViewBindings.findChildViewById<TextInputEditText>(rootView, R.id.viewEtCompanyName)
			?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.viewEtCompanyName))
		val emailEdit = ViewBindings.findChildViewById<TextInputEditText>(rootView, R.id.viewEtEmail)
			?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.viewEtEmail))
		val innEdit = ViewBindings.findChildViewById<TextInputEditText>(rootView, R.id.viewEtInn)
			?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.viewEtInn))
		val phoneEdit = ViewBindings.findChildViewById<TextInputEditText>(rootView, R.id.viewEtPhoneNumber)
			?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.viewEtPhoneNumber))
		val userNameEdit = ViewBindings.findChildViewById<TextInputEditText>(rootView, R.id.viewEtUserName)
			?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.viewEtUserName))
		val companyNameLayout = ViewBindings.findChildViewById<TextInputLayout>(rootView, R.id.viewTilCompanyName)
			?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.viewTilCompanyName))
		val emailLayout = ViewBindings.findChildViewById<TextInputLayout>(rootView, R.id.viewTilEmail)
			?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.viewTilEmail))
		val phoneLayout = ViewBindings.findChildViewById<TextInputLayout>(rootView, R.id.viewTilPhoneNumber)
			?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.viewTilPhoneNumber))
		val userNameLayout = ViewBindings.findChildViewById<TextInputLayout>(rootView, R.id.viewTilUserName)
			?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.viewTilUserName))
		val toolbar = ViewBindings.findChildViewById<MaterialToolbar>(rootView, R.id.viewToolbar)
			?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.viewToolbar))
		// Looked up only to check that it exists; the result is not kept.
		ViewBindings.findChildViewById<AppBarLayout>(rootView, R.id.viewToolbarLayout)
			?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.viewToolbarLayout))
		// The root view must be a LinearLayout, or this cast throws ClassCastException.
		binding = BecomeBusinessBinding(
			rootView as LinearLayout, card, companyNameEdit, emailEdit, innEdit, phoneEdit, userNameEdit,
			companyNameLayout, emailLayout, phoneLayout, userNameLayout, toolbar, 2
		)
		
		setContentView(binding.root)
		// First access to viewModel, so the factory set above is used here.
		viewModel.attach(this)
		setSupportActionBar(binding.toolbar)
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		supportActionBar?.setTitle(R.string.become_business_title)
		val notificationView = AppNotificationView.bind(this)
		appNotifier = notificationView
		notificationView.setAppNotificationViewProvider(appNotificationViewProvider)
		// Only the ACTION state dials; other notification states are ignored.
		appNotifier?.setAppNotificationListener { view, _, state ->
			if (state == AppNotificationState.ACTION) {
				callUtils.callBusinessDepartment(view.context)
			}
		}
		appNotifier?.let { appNotificationController.addContainer(it, this) }
		// Pads the root's bottom by the current bottom inset so the form's lower edge is not
		// covered.
		binding.root.applyInsets { insets ->
			binding.root.updatePadding(bottom = insets.bottom)
		}
		binding.phoneLayout.setEndIconOnClickListener { callUtils.callBusinessDepartment(it.context) }
		// Added before the pre-fill below, so a phone set from the session is formatted too.
		binding.phoneEdit.addTextChangedListener(PhoneNumberFormattingTextWatcher())
		// Pre-fills only on a fresh start; after recreation the restored field text is left alone.
		// Null or empty session values leave a field empty.
		if (savedInstanceState == null) {
			val refreshToken = clientInteractor.getRefreshToken() // Name
			val userEmail = clientInteractor.getAccessToken() // email
			val userPhone = clientInteractor.getUserId() // phone
			if (!refreshToken.isNullOrEmpty()) {
				binding.userNameEdit.setText(refreshToken)
			}
			if (!userEmail.isNullOrEmpty()) {
				binding.emailEdit.setText(userEmail)
			}
			if (!userPhone.isNullOrEmpty()) {
				binding.phoneEdit.setText(userPhone)
			}
		}
		// Attached after the pre-fill, so the setText calls above do not reach these watchers.
		binding.companyNameEdit.addTextChangedListener(BusinessFieldErrorWatcher(this, 0))
		binding.phoneEdit.addTextChangedListener(BusinessFieldErrorWatcher(this, 1))
		binding.userNameEdit.addTextChangedListener(BusinessFieldErrorWatcher(this, 2))
		binding.emailEdit.addTextChangedListener(BusinessFieldErrorWatcher(this, 3))
	}
	
	override fun onCreateOptionsMenu(menu: Menu): Boolean {
		menuInflater.inflate(R.menu.menu_item_save, menu)
		return super.onCreateOptionsMenu(menu)
	}
	
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// The save item validates and sends; any other item, the home/up arrow included, finishes
		// the activity.
		if (item.itemId == R.id.itemSave) {
			val orgName = binding.companyNameEdit.getText()?.toString()
			val orgPerson = binding.userNameEdit.getText()?.toString()
			val orgTin = binding.innEdit.getText()?.toString()
			val orgPhone = binding.phoneEdit.getText()?.toString()
			// Stays false for a null or empty phone; otherwise PhoneNumberFormatter.isValidNumber
			// decides.
			var phoneIsOk = false
			if (!orgPhone.isNullOrEmpty()) {
				phoneIsOk = PhoneNumberFormatter.isValidNumber(orgPhone)
			}
			val orgEmail = binding.emailEdit.getText()?.toString()
			// The email is optional. It is empty or null and accepted, or it must match the e-mail
			// address pattern.
			var emailIsOk = true
			if (!orgEmail.isNullOrEmpty()) {
				emailIsOk = android.util.Patterns.EMAIL_ADDRESS.matcher(orgEmail).matches()
			}
			// The INN is never checked; it is sent even when null or empty.
			if (!orgName.isNullOrEmpty()
					&& !orgPerson.isNullOrEmpty()
					&& phoneIsOk
					&& emailIsOk) {
				val businessViewModel = viewModel
				// orgPhone is non-empty here because phoneIsOk required it, so the fallback never
				// applies.
				val userPhone = orgPhone ?: ""
				// A new request starts only when no previous one is still running
				val currentJob = businessViewModel.sendFormJob
				// A second save tap while the first send is still active does nothing; a finished
				// or absent job lets a new one start.
				if (currentJob == null || !currentJob.isActive) {
					businessViewModel.sendFormJob = businessViewModel.launch {
						businessViewModel.sendBusinessForm(orgName, userPhone, orgPerson, orgEmail, orgTin)
					}
				}
			} else {
				// Only errors are set here; no existing field error is cleared in this method.
				if (orgName.isNullOrEmpty()) {
					binding.companyNameLayout.error = getString(R.string.become_business_organization_field_error)
				}
				if (orgPerson.isNullOrEmpty()) {
					binding.userNameLayout.error = getString(R.string.become_business_customer_field_error)
				}
				if (emailIsOk.not()) {
					binding.emailLayout.error = getString(R.string.become_business_customer_mail_field_error)
				}
				// An empty phone gets the error text, while a filled but invalid number gets the
				// warning text instead.
				if (orgPhone.isNullOrEmpty()) {
					binding.phoneLayout.error = getString(R.string.become_business_phone_field_error)
				} else if (phoneIsOk.not()) {
					binding.phoneLayout.error = getString(R.string.become_business_phone_field_warning)
				}
				// The keyboard goes to the first failing field in order: company name, user name,
				// phone, e-mail. Example: name "Acme" with the person empty opens userNameEdit;
				// name and person filled, phone valid and e-mail "a@" open emailEdit.
				if (orgName.isNullOrEmpty().not() && orgPerson.isNullOrEmpty().not()) {
					if (phoneIsOk.not()) {
						showKeyboard(binding.phoneEdit)
					} else if (emailIsOk.not()) {
						showKeyboard(binding.emailEdit)
					}
				} else if (orgName.isNullOrEmpty().not()) {
					showKeyboard(binding.userNameEdit)
				} else {
					showKeyboard(binding.companyNameEdit)
				}
			}
		} else {
			finish()
		}
		// Returns the superclass result even when the item was handled above.
		return super.onOptionsItemSelected(item)
	}
	
	override fun onDestroy() {
		super.onDestroy()
		// The dialog is dismissed here, so an open loading dialog does not outlive the activity.
		loadingDialog?.dismiss()
	}
	
	override fun renderState(state: LoaderState) {
		when (state) {
			EmptyState   -> resetState()
			// A sent form only swaps the title. An open loading dialog stays as it is.
			LoadedState  -> setTitleRes(R.string.become_business_title_error)
			// resetState runs first, so the title goes back and any open dialog is dismissed
			// before the dialog is shown again.
			LoadingState -> {
				resetState()
				if (loadingDialog == null) {
					val dialog = AppAlertDialog(this)
					// The dialog's OK button calls resetState, which restores the title and
					// dismisses the dialog.
					val builder = DialogBuilder(dialog, 4).run {
						setButtonText(R.string.loading_view_button)
						setMessageFromResource(R.string.become_business_loading_dialog_message)
						setNegativeButton(R.string.alert_button_ok) { _, _ -> resetState() }
						this
					}
					loadingDialog = builder.buildDialog()
				}
				loadingDialog?.show()
			}
		}
	}
	
	/** Back to the plain form: the normal title, and no loading dialog. */
	private fun resetState() {
		setTitleRes(R.string.become_business_title)
		loadingDialog?.dismiss()
	}

	private fun setTitleRes(resId: Int) {
		supportActionBar?.setTitle(resId)
	}
	
	/**
	 * Only request code 1005 with RESULT_OK is handled; any other result leaves the fields as they
	 * are.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		if (requestCode == 1005) {
			if (resultCode == Activity.RESULT_OK) {
				val phone = data?.getStringExtra("EXTRA_PHONE_NUMBER_STR")
				val firName = data?.getStringExtra("EXTRA_NAME_STR")
				// The phone is always overwritten, with an empty string when the extra is missing
				// or empty, while the name changes only when a non-empty one is returned. Example:
				// phone extra null and name "Ann" clear the phone field and set the user name to
				// "Ann".
				binding.phoneEdit.setText(if (phone.isNullOrEmpty()) "" else phone)
				if (!firName.isNullOrEmpty()) {
					binding.userNameEdit.setText(firName)
				}
			}
		}
	}
}
