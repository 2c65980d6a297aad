package unnamed

import android.app.Activity
import ru.seltetia.cydera.R

/**
 * Says that the quality service chat can't be used now. The positive button runs the screen's
 * action (such as calling the service instead); the other one only closes the dialog.
 */
class OkkChatUnavailableFragment(activity: Activity, action: () -> Any?) {
    val dialog: AppAlertDialog

    init {
        val builder = DialogBuilder(AppAlertDialog(activity), 4)
        builder.setTitle(R.string.okk_chat_unavailable_title)
        builder.setMessage(R.string.okk_chat_unavailable_text)
        builder.positiveButton(R.string.okk_chat_unavailable_call, action)
        builder.negativeButton(R.string.action_back, null)
        dialog = builder.build()
    }
}
