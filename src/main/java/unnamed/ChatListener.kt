package unnamed

import android.graphics.Bitmap
import java.io.File

/**
 * A chat session as the chat screen drives it: ChatSession for the OKK chat, DriverChatSession for the
 * driver chat. [messages] is the session's current list; the session reports changes to ChatPresenter.
 */
interface ChatListener {
    fun getMessages(): Collection<ChatMessage>

    fun start()

    fun stop()

    fun findMessage(id: Long): ChatMessage?

    /** Returns false when the text was not accepted, so the input keeps it. */
    fun sendMessage(text: String): Boolean

    fun sendLocation(location: GeoPoint2): Boolean

    /** Sends a photo kept in [file]; a null [bitmap] is decoded from the file. */
    fun sendImage(bitmap: Bitmap?, file: File): Boolean

    fun availableAttachments(): Set<AttachmentType>

    fun requestDownload(messageId: Long, fileId: String)

    fun loadPreviousMessages()

    fun markSeen(messageId: Long)

    /** Sets a text message's translation; a null text with translated false ends a failed attempt. */
    fun updateMessage(messageId: Long, text: String?, translated: Boolean)
}
