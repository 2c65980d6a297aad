package unnamed

import android.app.Activity

import com.google.android.material.materialswitch.MaterialSwitch

import ru.seltetia.cydera.GfApplication
import ru.seltetia.cydera.ui.activities.settings.NotificationSettingsActivity

/**
 * Sends the notification switch states; closes the screen on success, otherwise shows the error dialog.
 */
suspend fun NotificationSettingsActivity.saveSettings() {
    setTitleRes(2131887770)
    val authSession = clientInteractor
    val switchDriverOnline = (binding.driverOnlineSwitch as MaterialSwitch).isChecked
    val switchOrders = (binding.ordersSwitch as MaterialSwitch).isChecked
    val flag = BuildFlags.showLoadingProgress
    val context = GfApplication.appContext
    // The third switch is only sent when the feature is available
    val isChecked = if (LinkUtils.hasLink(AppRestarter.appContext, PermissionSetB)) {
        (binding.optionalSwitch as MaterialSwitch).isChecked
    } else {
        null
    }
    // The two switches travel as notify bits 0 and 1; bit 4 keeps the account's current value.
    val result = SettingsUpdateLambda(
        authSession,
        null,
        null,
        null,
        null,
        isChecked,
        NotifyTypes(switchDriverOnline, switchOrders, AuthSession.cachedAuth?.options?.flag4 == true)
    ).invoke()
    val ch = result as OperationResult
    // State is reset before the branch, so it happens on both success and failure.
    resetState()
    if (ch.isOk()) {
        setResult(Activity.RESULT_OK)
        finish()
    } else {
        // The dialog is created on the first failure and reused after that. Its show() runs on
        // every failure.
        if (this.progressDialog == null) {
            this.progressDialog = DialogFactory.showDialog(this, NotificationSettingsCallback(this, 0))
        }

        val dialog: AppAlertDialog? = this.progressDialog
        dialog?.show()
    }
}

class SaveSettingsCoroutine(private val activity: NotificationSettingsActivity, completion: kotlin.coroutines.Continuation<*>?) :
    suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = activity.saveSettings()
}
