/*
 * Handles taps on chat screen controls, with the action code picked at construction: 0 sends the
 * typed message and any other value opens the attachments menu with the chat helper's options.
 */
package unnamed

import android.view.View
import ru.seltetia.cydera.ui.screens.chat.ChatActivity

internal class ChatClickListener(
    private val activity: ChatActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(announcementView: View) {
        when (action) {
            0 -> {
                val text: String? = activity.binding.messageInput.text?.toString()
                if (text != null && text.isNotEmpty()) {
                    if (activity.presenter.chatHelper.sendMessage(text)) {
                        // The input is cleared only when sendMessage reports success, so a failed
                        // send keeps the text.
                        activity.binding.messageInput.setText("")
                    }
                }
            }
            else -> {
                val presenter = activity.presenter
                presenter.viewState.showAttachmentsMenu(presenter.chatHelper.availableAttachments())
            }
        }
    }
}
