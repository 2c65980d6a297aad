package unnamed

import android.content.Context
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import kotlin.jvm.internal.TypeReference
import kotlin.reflect.KTypeProjection
import ru.seltetia.cydera.ui.screens.auth.SigninPasswordPresenter
import ru.seltetia.cydera.ui.screens.auth.SigninPhoneFragment
import ru.seltetia.cydera.ui.screens.auth.SigninPhonePresenter

/**
 * The kind decides which type target and value are cast to. A mismatch throws ClassCastException.
 */
class CallbackFunction(val target: Any, val kind: Int) : (Any?) -> Any? {

	override fun invoke(value: Any?): Any? {
		when (kind) {
			0 -> {
				val presenter = target as SigninPasswordPresenter
				val error = value as ApiError?
				// True only when the error has been handled as an expired code
				return if ((if (error != null) error.errorCode else null) == ErrorCode.EXPIRED_USER_CODE) {
					(presenter.getViewState() as SendCodeView).showNoticeDialog()
					true
				} else {
					// An incorrect code is shown to the user but still returns false, as does any
					// other or null error.
					if ((if (error != null) error.errorCode else null) == ErrorCode.INCORRECT_USER_CODE) {
						(presenter.getViewState() as SendCodeView).showInputError(true)
					}
					false
				}
			}
			1 -> {
				val fragment = target as SigninPhoneFragment
				val template = value as CountryPhoneCode
				fragment.showTemplatePreview(template)
				return Unit
			}
			2 -> {
				val presenter = target as SigninPhonePresenter
				val info = value as AuthInfo
				presenter.getViewState().openConfirmCode(presenter.phoneNumber, false, info.mode, info.timeoutSeconds)
				return Unit
			}
			3 -> {
				val holder = target as LocationOverlay
				ContextCompat.registerReceiver(holder.context, holder.broadcastReceiver, IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"), "com.google.android.gms.auth.api.phone.permission.SEND", null, 2)
				return Unit
			}
			else -> {
				// Every kind not matched above, including values above 3, is treated as a type
				// reference call: the projection written as the type reference writes its arguments.
				target as TypeReference
				return (value as KTypeProjection).toString()
			}
		}
	}
}
