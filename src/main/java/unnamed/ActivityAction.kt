package unnamed

import ru.seltetia.cydera.ui.screens.chat.ChatActivity

/**
 * The chat screen's dialog buttons, chosen by [kind]: 0 the "call" button of the OKK chat
 * unavailable dialog, which dials quality control; any other kind the "continue" button of the
 * file-not-found dialog, which requests the file of the last tapped message again.
 */
class ActivityAction(private val activity: ChatActivity, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        val presenter = activity.presenter
        if (kind == 0) {
            presenter.messageSender.callQualityControl(activity)
        } else {
            val messageId = presenter.lastMessageId ?: return Unit
            val content = (presenter.chatHelper.findMessage(messageId) as? DataHolder)?.data
            if (content is FileContent) {
                presenter.chatHelper.requestDownload(messageId, content.kind)
            }
        }
        return Unit
    }
}
