/*
 * Handles the two buttons of the account-limited notification screen: action 0 either asks for the
 * call permission, opens the chat of type TYPE_OKK, or shows the phone-code dialog, in that order
 * of checks; any other action closes the screen.
 */
package unnamed

import android.content.Intent
import android.view.View
import ru.seltetia.cydera.ui.activities.notifications.NotificationAccountLimitedActivity
import ru.seltetia.cydera.ui.screens.chat.ChatActivity

class AccountLimitedClickListener(val activity: NotificationAccountLimitedActivity, val action: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                if (activity.isNotBlocked) {
                    activity.requestPermissions(
                        CallbackDispatcher3(activity, 1),
                        "android.permission.CALL_PHONE"
                    )
                    return
                } else if (activity.hasLimitFlag) {
                    activity.startActivity(
                        Intent(
                            activity,
                            ChatActivity::class.java
                        ).putExtra("EXTRA_CHAT_TYPE", "TYPE_OKK")
                    )
                    return
                }
                // The dialog controller is built once and kept in activity.disposable, so later
                // clicks reuse it. reset() below runs on every click, including the first.
                if (activity.disposable == null) {
                    PhoneCodeDialogController(activity, activity.permissionRequests).apply {
                        mode = ForgottenItemType.OKK
                        PhoneCodeDialogController.setupDialog(this)
                        activity.disposable = this
                    }
                }

                activity.disposable?.reset()
            }

            else -> activity.finish()
        }
    }

}
