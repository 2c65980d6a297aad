package unnamed

import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.FileProvider
import ru.seltetia.cydera.ui.screens.chat.ChatActivity
import ru.seltetia.cydera.ui.screens.radar.RadarActivity
import ru.seltetia.cydera.ui.view.MMessageBox

/** The file callbacks the chat screen gives its PhotoPicker. */
typealias ChatFileCallbacks = ActivityCallback

/**
 * The chat screen's one-argument callbacks, chosen by [kind]: 0 and 8 a tap on a message (its id),
 * 1 an entry of the attachments menu, 3 an entry of the message actions menu, 4 the action button
 * of the message box, 5 a file the picker delivers, 6 a picker failure, 7 an entry of the
 * translation popup.
 */
class ActivityCallback(private val activity: ChatActivity, private val kind: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        val presenter = activity.presenter
        when (kind) {
            0, 8 -> presenter.onMessageTapped(value as Long)
            1 -> when (value as Int) {
                0 -> launchCamera()
                1 -> activity.attachmentPicker.pickFromGallery()
                2 -> pickExternal("*/*")
                else -> pickExternal("video/*")
            }
            3 -> {
                val itemId = value as Int
                val action = MessageAction.values().firstOrNull { it.id == itemId } ?: return
                val messageId = presenter.lastMessageId ?: return
                val message = presenter.chatHelper.findMessage(messageId) ?: return
                val content = (message as? DataHolder)?.data
                when (action) {
                    MessageAction.COPY -> if (content is TranslatedText) presenter.viewState.copyToClipboard(content.text)
                    MessageAction.CALL -> if (content is TranslatedText) {
                        activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + content.text)))
                    }
                    MessageAction.RESEND -> resend(message, content)
                }
            }
            4 -> {
                val box = value as MMessageBox
                when (box.current_state) {
                    // A failed load starts the chat session again.
                    "STATE_CONNECTION_ERROR" -> presenter.chatHelper.start()
                    // The empty driver chat offers to open its order.
                    "STATE_EMPTY" -> presenter.selectedId?.let { orderId ->
                        activity.startActivity(
                            Intent(activity, RadarActivity::class.java)
                                .putExtra("extra_tracking_type", "type_tracking_order")
                                .putExtra("extra_order_id", orderId)
                        )
                    }
                }
            }
            5 -> when (value) {
                is BitmapFileKey -> value.file?.let { presenter.chatHelper.sendImage(value.image, it) }
                is ImageFile -> when (val helper = presenter.chatHelper) {
                    is ChatSession -> helper.sendAttachment(activity, value.uri)
                    is DriverChatSession -> helper.sendFile(activity, value.uri)
                }
            }
            6 -> activity.showErrorMessage()
            else -> when (value as Int) {
                // "Translate to" turns translation on, "show original" turns it off.
                0 -> presenter.setTranslationActive(true)
                else -> presenter.setTranslationActive(false)
            }
        }
    }

    /** Sends a failed outgoing message again: the driver chat resends it itself, the OKK chat drops it and sends its content anew. */
    private fun resend(message: ChatMessage, content: MessageContent?) {
        when (val helper = activity.presenter.chatHelper) {
            is DriverChatSession -> helper.resend(message)
            is ChatSession -> when (content) {
                is TranslatedText -> {
                    helper.deleteMessage(message)
                    helper.sendMessage(content.text)
                }
                is BitmapFileKey -> content.file?.let { file ->
                    helper.deleteMessage(message)
                    helper.sendImage(content.image, file)
                }
                else -> {}
            }
        }
    }

    /** Takes a photo into a new file of the cache, which the picker hands back when the camera returns. */
    @Suppress("UNCHECKED_CAST")
    private fun launchCamera() {
        val picker = activity.attachmentPicker
        val launcher = picker.launcher as ActivityResultLauncher<Intent>? ?: return
        val file = picker.createTempImageFile() ?: return
        try {
            picker.pendingFile = file
            picker.source = PickSource.LAUNCH_CAMERA
            val uri = FileProvider.getUriForFile(activity, picker.authority as String, file)
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            launcher.launch(intent)
        } catch (ex: Exception) {
            picker.reportResult(PhotoError.DEFAULT)
        }
    }

    /** Lets the user pick a file of [mimeType] in another app; the picker hands back its uri. */
    @Suppress("UNCHECKED_CAST")
    private fun pickExternal(mimeType: String) {
        val picker = activity.attachmentPicker
        val launcher = picker.launcher as ActivityResultLauncher<Intent>? ?: return
        try {
            picker.source = PickSource.EXTERNAL_IMAGE
            launcher.launch(Intent(Intent.ACTION_GET_CONTENT).setType(mimeType).addCategory(Intent.CATEGORY_OPENABLE))
        } catch (ex: Exception) {
            picker.reportResult(PhotoError.DEFAULT)
        }
    }
}
