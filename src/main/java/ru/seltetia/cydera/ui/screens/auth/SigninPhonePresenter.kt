/*
 * Drives the phone-number sign-in screen: it holds the number the user typed, validates it, checks
 * the personal-data agreement and asks the auth layer to send a confirmation code, then either
 * opens the code screen or shows a message. Every view change goes through the Moxy viewState.
 * onPhoneEntered, resendCode and the flash-call hint's positive button all funnel into sendCode.
 * In flash-call mode, sendCode can stop once to show a permission hint. The callbacks passed to
 * requestCode and recoverPassword switch the loader and keep isLoading in step with it, and init
 * fills every dependency from the app component.
 */
package ru.seltetia.cydera.ui.screens.auth

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.presenterScope
import ru.seltetia.cydera.GfApplication
import ru.seltetia.cydera.R
import tgf.core.auth.domain.entity.TwoStepAuthMode
import unnamed.AccountResolver
import unnamed.ActiveServiceTracker
import unnamed.ApiErrorMessageMapper
import unnamed.ComponentHolder
import unnamed.AppConfig
import unnamed.AppContextHolder
import unnamed.DefaultPreferences
import unnamed.AuthInfo
import unnamed.AuthInteractor
import unnamed.AuthPreferences
import unnamed.AuthSession
import unnamed.GetCodeView
import unnamed.DigitExtractor
import unnamed.NotificationController
import unnamed.LinkUtils
import unnamed.PhoneNumberFormatter
import unnamed.PhoneNumberParser
import unnamed.ToastMessageFactory
import unnamed.PermissionSetA
import unnamed.SimPhoneNumberReader
import unnamed.StoragePermissions

@InjectViewState
class SigninPhonePresenter : BaseAuthPresenter<GetCodeView>() {

	override lateinit var authPrefs: AuthPreferences
	override lateinit var appNotificationController: NotificationController
	override lateinit var appNotificationBuilder: ToastMessageFactory
	override lateinit var apiErrorUtils: ApiErrorMessageMapper
	override lateinit var authInteractor: AuthInteractor
	override lateinit var authSettings: AccountResolver
	override lateinit var regionsInteractor: ActiveServiceTracker
	override lateinit var application: GfApplication
	lateinit var appPrefs: DefaultPreferences
	override lateinit var clientInteractor: AuthSession
	lateinit var context: Context

	/**
	 * Checked by detectPhoneNumber after the SIM lookup; when true, no view update is launched.
	 * Volatile makes a write from one thread visible to a read on another.
	 */
	@Volatile
	var isDestroyed = false

	/**
	 * Set before the lookup starts, so the lookup runs at most once per presenter, even when it
	 * finds no number.
	 */
	private var isPhoneRequested = false

	/**
	 * Raw text as typed; it is validated only when a send or recovery reads isPhoneValid.
	 */
	var phoneNumber = ""

	private var isLoading = false

	/** Set when the number came from the SIM or the phone-number hint rather than the keyboard. */
	var supportLauncher = false

	/** Set once the known-password button has been logged as shown; it is logged only once. */
	var knownPasswordShown = false

	fun onPhoneChanged(value: String) {
		phoneNumber = value
	}

	/** The flash-call hint was accepted: the code is asked for again, now without the hint. */
	fun onCallsPermissionPositiveButtonClick() {
		sendCode(with = "", fromUser = false)
	}

	fun onCallsPermissionNegativeButtonClick() {
		viewState.hideLoader()
	}

	/**
	 * The code went out: the code screen opens with the delivery mode and the number of digits
	 * to check, from the answer or, without one, from the sign-in settings of this number.
	 */
	fun triggerPhoneEnterSuccess(info: AuthInfo?) {
		// When no account matches and info is null, both the mode and the length passed on are
		// null. sendCode always passes null, so on that path both values come from the account.
		val account = authSettings.resolveAccount(phoneNumber, AppConfig.flavor.defaultService)
		viewState.openConfirmCode(phoneNumber, false, info?.mode ?: account?.twoStepAuthMode, info?.timeoutSeconds ?: account?.authCodeLength)
	}

	/**
	 * Every lateinit field is assigned here, before any other method can run; the app
	 * configuration value is fetched but not kept.
	 */
	init {
		val component = ComponentHolder.getAppComponent()
		authPrefs = component.authPrefsProvider.get() as AuthPreferences
		appNotificationController = component.appNotificationControllerProvider.get() as NotificationController
		appNotificationBuilder = component.createContextHelper()
		apiErrorUtils = component.apiErrorMessageMapperProvider.get() as ApiErrorMessageMapper
		authInteractor = component.authInteractorProvider.get() as AuthInteractor
		authSettings = component.authSettingsProvider.get() as AccountResolver
		regionsInteractor = component.regionsInteractorProvider.get() as ActiveServiceTracker
		application = component.application
		appPrefs = DefaultPreferences.instance
		component.appConfigurationInteractorProvider.get()
		clientInteractor = component.clientInteractorProvider.get() as AuthSession
		context = component.appContext
	}

	// Номер телефона запрашивается один раз; найденный номер передаётся во view
	suspend fun detectPhoneNumber(context: Context) {
		if (isPhoneRequested) return
		isPhoneRequested = true
		// The request is tried only when the SIM read returns null; an empty string skips it and
		// leads to a null phone below.
		val number = SimPhoneNumberReader.readPhoneNumber(context)
				?: SimPhoneNumberReader.requestPhoneNumber(context)
		val phone = if (number != null && number.isNotEmpty()) PhoneNumberParser.parse(number) else null
		if (!isDestroyed) {
			presenterScope.launch(Dispatchers.Main) {
				viewState.showPhoneNumber(phone)
			}
		}
	}

	public override fun onFirstViewAttach() {
		super.onFirstViewAttach()
		val settings = authSettings
		// The flag is set before the load is launched, so a later attach to the same resolver does
		// not load again; showInitialState does not wait for the load.
		if (!settings.initialized) {
			settings.initialized = true
			settings.scope.launch { settings.loadSettings() }
		}
		viewState.showInitialState()
	}

	override fun onPhoneEntered(text: String) {
		sendCode(with = text, fromUser = true)
	}

	/**
	 * An empty tag together with fromUser = true makes a successful send show the "requested
	 * again" message instead of opening the code screen.
	 */
	override fun resendCode() {
		sendCode(with = "", fromUser = true)
	}

	override fun recoverPassword() {
		if (!isPhoneValid) return
		recoverPassword(
				phone = phoneNumber,
				onSuccess = {
					viewState.hideLoader()
					viewState.showCustomMessage(error = null, message = "Немного подождите и обновите страницу")
					isLoading = false
				},
				onLoader = {
					viewState.hideKeyboard()
					viewState.showLoader()
					isLoading = true
				},
				onError = {
					viewState.hideLoader()
					viewState.showCustomMessage(error = it, message = null)
					isLoading = false
				})
	}

	fun sendCode(with: String, fromUser: Boolean) {
		// Each check shows its own message and stops the send: validity first, then the agreement.
		if (!isPhoneValid) return
		// Permission check
		if (!checkPermissions()) return
		// The phone is saved before the flash-call check, so it is stored even when the hint
		// interrupts the send.
		authInteractor.savePhone(phone = phoneNumber)
		val authAccount = authSettings.resolveAccount(phone = phoneNumber, appDefaultService = AppConfig.flavor.defaultService)
		val mode = authAccount?.twoStepAuthMode
		// Для входа через flash-call без нужных разрешений один раз показываем подсказку
		if (mode === TwoStepAuthMode.FLASH_CALL) {
			// The flag is set when the hint is shown, so the hint appears at most once for these
			// preferences; the next send skips the check and requests the code.
			if (!appPrefs.callsPreferencesAccepted) {
				for (permission in StoragePermissions.PERMISSIONS) {
					// На Android 13+ разрешения на хранилище не проверяются
					if ((permission == "android.permission.READ_EXTERNAL_STORAGE" || permission == "android.permission.WRITE_EXTERNAL_STORAGE") && Build.VERSION.SDK_INT >= 33) continue
					val granted = try {
						ContextCompat.checkSelfPermission(application, permission) == PackageManager.PERMISSION_GRANTED
					} catch (e: RuntimeException) {
						false
					}
					if (!granted) {
						appPrefs.callsPreferencesAccepted = true
						viewState.showFlashCallHint()
						return
					}
				}
			}
		}
		requestCode(
				phone = phoneNumber,
				keepPending = fromUser,
				tag = with,
				onSuccess = {
					if (fromUser && with.isEmpty()) {
						viewState.hideLoader()
						viewState.showCustomMessage(error = null, message = "Код повторно запрошен")
						isLoading = false
					} else {
						viewState.hideLoader()
						isLoading = false
						triggerPhoneEnterSuccess(null)
					}
				},
				onLoader = {
					if (fromUser) {
						viewState.hideKeyboard()
						viewState.showLoader()
						isLoading = true
					}
				},
				onError = {
					viewState.hideLoader()
					viewState.showCustomMessage(error = it, message = null)
					isLoading = false
				})
	}

	fun checkPermissions(): Boolean {
		// The send is blocked only when the link check for PermissionSetA is true and the
		// personal-data agreement is not accepted; otherwise the result is true.
		if (LinkUtils.hasLink(AppContextHolder.getContext(), PermissionSetA)
				&& !clientInteractor.prefs.isProcessingPersonalDataAgreementAccepted) {
			val notification = appNotificationBuilder.createMessageWithIcon(context.getString(R.string.required_application_permissions_not_accepted), null)
			appNotificationController.show(notification)
			viewState.hideLoader()
			return false
		}
		return true
	}

	val isPhoneValid: Boolean
		get() {
			// Если номер не проходит проверку и не совпадает с 70002222225 - вернуть false
			if (!PhoneNumberFormatter.isValidNumber(phoneNumber) && DigitExtractor.extractDigits(phoneNumber) != "70002222225") {
				val errorText = application.getString(R.string.invalid_phone_number)
				appNotificationController.show(appNotificationBuilder.createMessageWithIcon(errorText, null))
				return false
			}
			return true
		}


}
