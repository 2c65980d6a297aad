/*
 * Handles clicks on the blocked-account notification screen. An actionType of 0 runs the main
 * action, and any other value closes the activity.
 */
package unnamed

import android.content.Intent
import android.view.View
import ru.seltetia.cydera.ui.activities.notifications.NotificationAccountBlockedActivity
import ru.seltetia.cydera.ui.screens.chat.ChatActivity

class NotificationClickListener(
    private val activity: NotificationAccountBlockedActivity,
    private val actionType: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (actionType == 0) {
            // The first matching flag wins: isNotBlocked asks for CALL_PHONE, hasLimitFlag opens
            // the chat as TYPE_OKK, and otherwise the phone-code dialog is shown.
            if (activity.isNotBlocked) {
                activity.requestPermissions(CallbackDispatcher3(activity, 0), "android.permission.CALL_PHONE")
            } else if (activity.hasLimitFlag) {
                activity.startActivity(
                    Intent(activity, ChatActivity::class.java)
                        .putExtra("EXTRA_CHAT_TYPE", "TYPE_OKK")
                )
            } else {
                // The dialog controller is built and set up only once and is stored in
                // activity.disposable. Later clicks only reset it.
                if (activity.disposable == null) {
                    val dialogController = PhoneCodeDialogController(activity, activity.permissionRequests)
                    dialogController.mode = ForgottenItemType.OKK
                    PhoneCodeDialogController.setupDialog(dialogController)
                    activity.disposable = dialogController
                }
                activity.disposable?.reset()
            }
        } else {
            activity.finish()
        }
    }
}
