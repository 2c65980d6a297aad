/*
 * Holds one chat's message history keyed by id and drives it from the listener calls the chat
 * screen makes. Each send first checks the auth flag and the chat id, starting authorization when
 * the id is missing. It then stores a sending placeholder under a fresh id, refreshes the view and
 * launches the network work on the background scope. Send coroutines report back through the
 * companion updateMessage, which sets the counter and the stored message's state on the main
 * thread. start either authorizes or begins polling, and stop cancels polling; both also launch a
 * flag update on the background scope.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.OpenableColumns
import ru.seltetia.cydera.ui.screens.chat.ChatPresenter
import java.io.File
import java.io.FileInputStream
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Сессия взаимодействия с [OkkApiClient]. Хранит в себе историю
 * сообщений.
 */
class ChatSession(
        val view: ChatPresenter,
        internal val repository: OkkApiClient,
        val chatStateController: ChatStateController,
        val chatMessagesController: ChatMessagesController,
        internal val filesStorage: ChatFileStorage
) : ChatListener {

  /**
   * Background scope for network work, built from a fresh job, the IO dispatcher and a handler
   * that logs uncaught exceptions.
   */
  internal val scope = CoroutineScopes.create(
      DispatcherHolder.newJob() + IoDispatcher.instance + LoggingExceptionHandler(kotlinx.coroutines.CoroutineExceptionHandler.Key)
  )
  /**
   * Scope used by refresh and authorize for view updates and the loading indicator.
   */
  internal val authScope = CoroutineScopes.createMain()
  /**
   * The polling job; connect starts a new one only when this is null or no longer active.
   */
  private var connectJob: CoroutineJob? = null
  var pendingId: Long? = null
  internal var chatId: String? = null
  /**
   * Set by authorize; while it is true, authorize returns early and every send and download
   * request is refused.
   */
  @Volatile
  var authStarted = false
  /**
   * Guards loadPreviousMessages against overlapping loads; it is set before the load is launched.
   */
  @Volatile
  internal var loadingPrevious = false
  /**
   * Server-side message counter, replaced by the companion updateMessage when a counter is passed.
   */
  internal var messageCounter = 0
  var lastIndex = -1
  /**
   * Messages by id in insertion order; getMessages exposes the live values view.
   */
  internal val messages = LinkedHashMap<Long, ChatMessage>()
  private val supportedTypes = setOf(AttachmentType.IMAGE, AttachmentType.FILE)

  /**
   * Only outgoing messages change state; the copy replaces the entry and the view refreshes
   * without reset.
   */
  fun updateOutgoingStatus(messageId: Long, status: MessageResult) {
    val message = messages[messageId]
    if (message is Outgoing) {
      messages[messageId] = message.copy(state = status)
      refresh(isReset = false)
    }
  }

  /** Above both the server's counter and every held id, so a send not yet confirmed keeps its own id. */
  private fun nextMessageId() = max(messageCounter.toLong(), messages.keys.maxOrNull() ?: 0L) + 1L

  internal fun refresh(isReset: Boolean) {
    CoroutineLauncher.launch(authScope, StoreValuesLambda(this, isReset))
  }

  /**
   * Resends the text of an outgoing text message as a new message, and removes the old entry only
   * when that send was accepted; any other message is ignored.
   */
  fun deleteMessage(message: ChatMessage) {
    if (message !is Outgoing) return
    val data = message.data as? TranslatedText ?: return
    if (!sendMessage(data.text)) return
    messages.remove(message.id)
    refresh(isReset = false)
  }

  override fun findMessage(id: Long) = messages[id]

  override fun getMessages() = messages.values

  override fun availableAttachments(): Set<AttachmentType> {
    return supportedTypes
  }

  override fun sendLocation(location: GeoPoint2) = false

  /**
   * Requests up to 10 older messages below the lowest held id. With a lowest id of 25 loading
   * starts at 15, and with 5 it starts at 0; a lowest id of 1 or less means nothing older is
   * loaded.
   */
  override fun loadPreviousMessages() {
    if (loadingPrevious) return
    if (chatId.isNullOrEmpty()) {
      authorize()
      return
    }
    // Returns while no message is held.
    val startId = messages.keys.minOrNull() ?: return
    if (startId <= 1) return
    loadingPrevious = true
    val count = 10
    val start = max(startId - count, 0L).toInt()
    AppLogger.log("OKKChat", "load_prev_messages $start")
    // chatId was checked as non-empty above, so the empty fallback only satisfies nullability.
    CoroutineLauncher.launch(scope) { loadMessages(chatId ?: "", start) }
  }

  /**
   * Marks a text message's translation as in progress; messages without text data are left alone.
   */
  override fun markSeen(messageId: Long) {
    val holder = messages[messageId] as? DataHolder
    val data = holder?.data as? TranslatedText
    if (data != null) {
      messages[messageId] = holder.withData(data.copy(translateInProgress = true))
      refresh(isReset = false)
    }
  }

  fun resume() = start()

  fun resetPendingMessages() {
    // Clears the translation state of every text message. Replacing the values of keys already
    // present leaves the map's structure unchanged, so assigning while iterating does not fail.
    messages.forEach { (id, message) ->
      if (message is DataHolder) {
        (message.data as? TranslatedText)?.let {
          messages[id] =
              message.withData(it.copy(translated = false, translateInProgress = false, translation = null))
        }
      }
    }
    refresh(isReset = false)
  }

  /**
   * Returns true once the placeholder is stored and the upload is launched. It returns false while
   * authorization is running or being started, or when the content cannot be read, the name is
   * missing or the size exceeds 5 MiB.
   */
  fun sendAttachment(context: Context, uri: Uri): Boolean {
    if (authStarted) return false
    if (chatId.isNullOrEmpty()) {
      authorize()
      return false
    }
    val localChatId = chatId ?: return false

    // With a counter of 7 and held ids 3 and 8, the new id is 9.
    val messageId = nextMessageId()
    AppLogger.log("OKKChat", "send_msg $messageId")

    // Читаем аттачмент в память
    var content: ByteArray? = try {
      // The whole file is read into memory; a null descriptor, a size above Int.MAX_VALUE or any
      // thrown error yields null.
      val descriptor = context.contentResolver.openFileDescriptor(uri, "r")
      descriptor.use {
        if (descriptor != null && descriptor.statSize <= Int.MAX_VALUE) {
          val bytes = ByteArray(descriptor.statSize.toInt())
          val fd = descriptor.fileDescriptor
          FileInputStream(fd).use { stream -> stream.read(bytes) }
          bytes
        } else {
          null
        }
      }
    } catch (_: Throwable) {
      null
    }

    if (content == null) return false

    // Name and size come from the provider's openable columns; with no cursor the name is null and
    // the send is refused.
    val info = context.contentResolver.query(uri, null, null, null, null)
    val (fileName, size) = info?.use { cursor ->
      val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
      val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
      cursor.moveToFirst()
      cursor.getString(nameIndex) to cursor.getLong(sizeIndex)
    } ?: (null to 0L)
    fileName ?: return false

    // The upload limit is 5 * 1024 * 1024 = 5,242,880 bytes, the same limit sendImage applies.
    if (size > 5 * 1024 * 1024) {
      return false
    }
    // The file name serves as both name and kind, and its text after the last dot becomes the
    // extension; no local File is attached.
    val fileItem =
        FileContent(null, fileName, fileName, size, fileName.substringAfterLast('.'), false)
    val sendingMessage = EncoderFactory.createSendingEvent(messageId, fileItem)
    messages[messageId] = sendingMessage
    refresh(isReset = true)
    CoroutineLauncher.launch(
        scope,
        ChatSendMessageLambda(this, localChatId, fileName, content, sendingMessage, messageId)
    )

    return true
  }

  /**
   * Downloads also need a chat id; when it is missing, authorization starts instead.
   */
  override fun requestDownload(messageId: Long, fileId: String) {
    if (authStarted) return
    if (chatId.isNullOrEmpty()) {
      authorize()
      return
    }
    CoroutineLauncher.launch(scope) { loadFile(messageId, chatId ?: "", fileId) }
  }

  /**
   * Makes the same checks as sendAttachment, but takes the size from the file itself and runs the
   * upload in SendMessageCoroutine.
   */
  override fun sendImage(byteBuffer: Bitmap?, file: File): Boolean {
    if (authStarted) {
      return false
    }

    if (chatId.isNullOrEmpty()) {
      authorize()
      return false
    }

    if (file.length() > 5 * 1024 * 1024) {
      return false
    }

    val localChatId = chatId ?: return false
    val messageId = nextMessageId()

    AppLogger.log("OKKChat", "send_msg $messageId")
    val fileItem =
        FileContent(
            file = file,
            fileName = file.name,
            kind = file.name,
            fileSize = file.length(),
            extension = file.extension,
            isInProgress = false
        )
    val sendingMessage = EncoderFactory.createSendingEvent(messageId, fileItem)
    messages[messageId] = sendingMessage
    refresh(isReset = true)
    CoroutineLauncher.launch(
        scope,
        SendMessageCoroutine(this, localChatId, file, sendingMessage, messageId, null)
    )
    return true
  }

  override fun sendMessage(text: String): Boolean {
    if (authStarted) return false
    if (chatId.isNullOrEmpty()) {
      authorize()
      return false
    }

    val localChatId = chatId ?: return false

    val messageId = nextMessageId()
    AppLogger.log("OKKChat", "sendText $messageId")
    val sendingMessage = EncoderFactory.createSendingEvent(messageId, TranslatedText(text))
    messages[messageId] = sendingMessage
    refresh(isReset = true)

    CoroutineLauncher.launch(scope) { sendTextMessage(this@ChatSession, localChatId, text, sendingMessage, messageId) }
    return true
  }

  /**
   * Without a chat id it authorizes instead of polling; the flag setter runs on the background
   * scope either way.
   */
  override fun start() {
    if (chatId.isNullOrEmpty()) {
      authorize()
    } else {
      connect()
    }
    CoroutineLauncher.launch(scope, FlagSetterLambda(this))
  }

  /**
   * Cancelling the polling job lets a later start or connect launch a fresh one.
   */
  override fun stop() {
    connectJob?.cancel()
    CoroutineLauncher.launch(scope, ClearFlagLambda(this))
  }

  /**
   * Stores the translation result and refreshes with reset, unlike markSeen, which refreshes
   * without it.
   */
  override fun updateMessage(messageId: Long, transcription: String?, translated: Boolean) {
    val holder = messages[messageId] as? DataHolder
    val data = holder?.data as? TranslatedText
    if (data != null) {
      messages[messageId] = holder.withData(
          data.copy(translated = translated, translateInProgress = false, translation = transcription)
      )
      refresh(isReset = true)
    }
  }

  /**
   * The flag is set before anything is launched, so repeated calls during authorization do
   * nothing. The loading indicator goes to authScope and the data refresh goes to the background
   * scope.
   */
  internal fun authorize() {
    if (authStarted) return
    authStarted = true
    AppLogger.log("OKKChat", "auth")
    CoroutineLauncher.launch(authScope, ShowChatLoadingLambda(this, null))
    CoroutineLauncher.launch(scope) { refreshData() }
  }

  fun connect() {
    if (connectJob == null || connectJob?.isActive == false) {
      connectJob = CoroutineLauncher.launch(scope) { chatPollingCoroutine(this, this@ChatSession) }
    }
  }

  companion object {
    /**
     * [updateOutgoingStatus] in the static form that the send coroutines call. It runs on the main
     * thread, which reads the messages and the counter; a server's [counter] replaces the
     * session's first.
     */
    @JvmStatic
    suspend fun updateMessage(session: ChatSession, messageId: Long, status: MessageResult, counter: Int? = null) =
        withContext(Dispatchers.Main) {
          if (counter != null) session.messageCounter = counter
          session.updateOutgoingStatus(messageId, status)
        }
  }
}
