/*
 * Holds one order's chat with a driver as an in-memory message list. Outgoing text, location and
 * image messages are added to the list at once and sent through the repository. Network work runs
 * on scope and result updates on backgroundScope. New messages are checked on start, on a matching
 * new-driver-message signal and every 10 s while started. Each change to the list ends in
 * scheduleSync, which hands the presenter a copy. start() and stop() switch the polling and signal
 * jobs on and off.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import java.io.File
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import ru.seltetia.cydera.ui.screens.chat.ChatPresenter

/**
 * Чат с поддержкой текстовых, графических и геолокационных сообщений.
 */
class DriverChatSession(
    val ui: ChatPresenter,
    val repository: ChatRepository,
    val chatStateController: ChatStateController,
    val chatMessagesController: NewDriverMessageStore,
    val signalsInteractor: SignalManager,
    timezoneProvider: CityTimeZoneProvider
) : ChatListener {

    /** Publishing to the screen and chat-state updates run here, on the main thread. */
    val backgroundScope: CoroutineScope = CoroutineScopes.createMain()
    /**
     * Polling job; syncSendJob launches it only while started and when no active one exists.
     */
    var messageJob: JobHandle? = null
    /**
     * Collector of NewDriverMessage signals, launched by start() and cancelled by stop().
     */
    var signalJob: JobHandle? = null

    var lastSyncTime: Long = 0
    var started = false
    var paused = false
    var hasPendingSend = false
    /**
     * Read by findMessage, getMessages and scheduleSync; entries are replaced in place by
     * replaceMessage and updateOutgoingMessage.
     */
    var messages = ArrayList<ChatMessage>()

    val scope: CoroutineScope = ScopeFactory.create(
        JobFactory.create() + DispatcherProvider.io + LoggingExceptionHandler(CoroutineExceptionHandler)
    )

    val pendingIds = hashSetOf<Long>()
    /**
     * Fetch job of checkNewMessages; while it is active, further checks are dropped, not queued.
     */
    var checkJob: JobHandle? = null
    val TAG = "DrChat"
    val supportedTypes =
        setOf(AttachmentType.IMAGE, AttachmentType.LOCATION)
    var checkCount = 0L
    /**
     * -1 until the first check; afterwards the start time in ms of the latest check.
     */
    var lastCheckTime = -1L
    /** Reads the chat replies' dates in the city's time zone. */
    val timeFormatter = ChatMapper(timezoneProvider)


    override fun availableAttachments(): Set<AttachmentType> = supportedTypes

    fun onViewShown() {

    }

    override fun loadPreviousMessages() {
        checkNewMessages()
    }

    fun checkNewMessages() {
        val job = checkJob
        // Coalesces requests: a poll tick or signal that arrives during a running fetch is
        // ignored, so at most one fetch runs at a time.
        if (job != null && job.isActive) {
            return
        }
        // While paused, the chat is not reported as open here.
        if (!paused) {
            CoroutineLaunchers.launch(backgroundScope, null, null, { markChatOpen() }, 3)
        }
        lastCheckTime = System.currentTimeMillis()
        AppLogger.d(TAG, "check_new_messages $checkCount")
        checkJob = CoroutineLaunchers.launch(scope, null, null, FetchAndStoreLambda(this), 3)
    }

    override fun updateMessage(id: Long, content: String?, success: Boolean) {
        // The translation attempt ends: its text and outcome are stored and the in-progress flag is cleared.
        replaceMessage(id) { message ->
            val text = (message as? DataHolder)?.data as? TranslatedText
            if (text != null) message.withData(text.copy(translated = success, translateInProgress = false, translation = content)) else message
        }
    }

    /**
     * Keeps the poller in line with started: cancelled once stopped, relaunched only when started
     * and none is active, so repeated calls never start a second loop.
     */
    fun syncSendJob() {
        if (!started) {
            messageJob?.cancel(null)
        } else {
            val job = messageJob
            if (job == null || !job.isActive) {
                messageJob = CoroutineLaunchers.launch(scope, null, null, { pollMessages() }, 3)
            }
        }
    }

    override fun start() {
        started = true
        checkNewMessages()
        syncSendJob()
        val job = signalJob
        if (job == null || !job.isActive) {
            // Only NewDriverMessage signals from the global stream reach onReceiveSignal.
            val signals = CollectingFlow(signalsInteractor.global, NewDriverMessage::class, 3)
            val handler: suspend (TGFSignal) -> Unit = { signal -> onReceiveSignal(signal) }
            signalJob = FlowUtils.launchIn(CollectingFlow(signals, handler, 4), scope)
        }
        // Reports the chat as open on scope even when paused, unlike checkNewMessages.
        CoroutineLaunchers.launch(scope, null, null, { markChatOpen() }, 3)
    }

    override fun stop() {
        started = false

        messageJob?.cancel(null)
        signalJob?.cancel(null)

        CoroutineLaunchers.launch(scope, null, null, ClearStateLambda(this), 3)
    }

    fun sendFile(context: Context, uri: Uri): Boolean {
        return false
    }

    override fun requestDownload(messageId: Long, fileId: String) {
    }

    /** Marks a text message as being translated. */
    override fun markSeen(id: Long) = replaceMessage(id) { message ->
        val text = (message as? DataHolder)?.data as? TranslatedText
        if (text != null) message.withData(text.copy(translateInProgress = true)) else message
    }

    /** Tells the chat state that this order's driver chat is open, so its pushes are not shown. */
    fun markChatOpen() {
        chatStateController.driverChatState.value = ChatStateController.DriverChatState(true, lastSyncTime)
    }

    /** A new driver message for this chat's order (lastSyncTime is the order id) loads the new messages. */
    fun onReceiveSignal(signal: TGFSignal) {
        if (signal is NewDriverMessage && signal.driverId == lastSyncTime) {
            checkNewMessages()
        }
    }

    /** While the chat is started, new messages are also looked for every 10 s. */
    suspend fun pollMessages() {
        // The loop ends when stop() clears started or the job is cancelled; the first poll comes
        // 10 s after launch, since start() has already checked.
        while (started && kotlinx.coroutines.currentCoroutineContext().isActive) {
            delay(10000L)
            checkNewMessages()
        }
    }

    fun replaceMessage(id: Long, update: Function1<ChatMessage, ChatMessage>) {
        // Only the first message with the id is changed. Unknown ids, and updates that return an
        // equal message, change nothing and cause no redraw.
        val i = messages.indexOfFirst { it.id == id }
        if (i != -1) {
            val old = messages[i]
            val replaced = update.invoke(old)
            if (old != replaced) {
                messages[i] = replaced
                // Kind 3 redraws without scrolling.
                scheduleSync(this, 3)
            }
        }
    }

    override fun findMessage(id: Long): ChatMessage? {
        return messages.firstOrNull { it.id == id }
    }

    fun resetTranslations() {
        // Each TranslatedText is copied keeping its text, with its other three fields set to
        // false, false and null. Other messages are kept as they are, and the list is then redrawn
        // without scrolling.
        val list = ArrayList<ChatMessage>(messages.size)
        for (message in messages) {
            var item = message
            if (item is DataHolder) {
                val text = item.data as? TranslatedText
                if (text != null) {
                    item = item.withData(text.copy(text.text, false, false, null))
                }
            }
            list.add(item)
        }
        messages = list.toCollection(ArrayList())
        scheduleSync(this, 3)
    }

    fun resend(message: ChatMessage) {
        // Only outgoing messages are resent. The old entry is removed and the list redrawn with
        // scrolling, and the content then goes out again as a new message with a fresh id.
        if (message !is Outgoing) return

        val messageId = message.id

        when (val body = message.data) {
            is BitmapFileKey -> {
                val file = body.file
                // An image whose file is null is not resent, and file content is never resent.
                if (file != null) {
                    messages.removeAll { it.id == messageId }
                    pendingIds.remove(messageId)
                    scheduleSync(this, 2)
                    sendImage(bitmap = body.image, file = file)
                }
            }
            is TranslatedText -> {
                messages.removeAll { it.id == messageId }
                pendingIds.remove(messageId)
                scheduleSync(this, 2)
                sendMessage(body.text)
            }
            is LinkContent -> {
                messages.removeAll { it.id == messageId }
                pendingIds.remove(messageId)
                scheduleSync(this, 2)
                sendLocation(body.location)
            }
            is FileContent -> {

            }
        }
    }

    /**
     * type follows the callers: 0 is plain text, 1 a Base64 image, 2 "latitude,longitude".
     * messageId is the local time-based id.
     */
    fun sendMessage(type: Int, data: String, messageId: Long) {
        AppLogger.d(TAG, "send_msg $messageId ${type}")
        if (!paused) {
            hasPendingSend = true
        }
        CoroutineLaunchers.launch(scope, null, null, { sendToDriver(type, data, messageId) }, 3)
    }

    /**
     * Sends one message of this chat's order (send_message_to_driver). On success the message takes
     * the id the server gave it and is SENT; otherwise it is NOT_SENT and can be resent.
     */
    suspend fun sendToDriver(type: Int, data: String, messageId: Long) {
        val result = repository.sendMessageToDriver(type, 1, lastSyncTime, messageId, data)
        if (result.isSuccess()) {
            // On success result.timeStart replaces the local id.
            updateOutgoingMessage(this, messageId, result.timeStart, MessageResult.SENT)
        } else {
            updateOutgoingMessage(this, messageId, -1L, MessageResult.NOT_SENT)
        }
    }

    override fun getMessages(): Collection<ChatMessage> {
        // Returns the live list itself, while scheduleSync passes the presenter a copy.
        return messages
    }

    override fun sendMessage(text: String): Boolean {
        // The id is the time in ms, so two sends within the same millisecond share an id, and
        // lookups by id then find the first one.
        val currentTime = System.currentTimeMillis()
        val message = EncoderFactory.createSendingEvent(
            id = currentTime,
            payload = TranslatedText(text = text)
        )
        messages.add(message)
        scheduleSync(this, 2)

        sendMessage(0, text, currentTime)
        return true
    }

    override fun sendLocation(location: GeoPoint2): Boolean {
        // Uses Kotlin's default Double formatting, e.g. 55.75 and 37.62 give "55.75,37.62".
        val text = "${location.latitude},${location.longitude}"
        val currentTime = System.currentTimeMillis()

        val message = EncoderFactory.createSendingEvent(
            id = currentTime,
            payload = LinkContent(location = location)
        )
        messages.add(message)
        scheduleSync(this, 2)
        sendMessage(2, text, currentTime)
        return true
    }

    override fun sendImage(bitmap: Bitmap?, file: File): Boolean {
        // The whole file is read before anything is added, so a read error leaves the list
        // unchanged. A given bitmap is used as is; otherwise it is decoded from these bytes.
        val bytes: ByteArray = file.readBytes()
        val image: Bitmap = bitmap ?: BitmapFactory.decodeByteArray(bytes, 0, bytes.size)

        val currentTime = System.currentTimeMillis()
        val data = EncoderFactory.createSendingEvent(
            id = currentTime,
            payload = BitmapFileKey(
                image,
                file
            )
        )
        messages.add(data)
        scheduleSync(this, 2)
        // NO_WRAP: the payload has no line breaks.
        val encoded = Base64.encodeToString(bytes, Base64.NO_WRAP)

        sendMessage(1, encoded, currentTime)
        return true
    }

    companion object {
        // Sets a new id (unless it is -1) and a new state on the outgoing message with the given id.
        @JvmStatic
        fun updateOutgoingMessage(session: DriverChatSession, id: Long, newId: Long, state: MessageResult) {
            CoroutineLaunchers.launch(session.backgroundScope, null, null, {
                // Looked up when the block runs; if the message was removed in the meantime (for
                // example by resend), nothing happens.
                val index = session.messages.indexOfFirst { it.id == id }
                if (index != -1) {
                    val outgoing = session.messages.getOrNull(index) as? Outgoing
                    if (outgoing != null) {
                        session.messages[index] = outgoing.copy(
                            id = if (newId != -1L) newId else outgoing.id,
                            state = state
                        )
                        scheduleSync(session, 3)
                    }
                }
            }, 3)
        }

        @JvmStatic
        fun scheduleSync(session: DriverChatSession, kind: Int) {
            // The list is scrolled down when bit 0 of kind is clear: 2 gives true (used after
            // adding or removing messages), 3 gives false (used after in-place updates).
            val forceScrollDown = (kind and 1) == 0
            CoroutineLaunchers.launch(session.backgroundScope, null, null, { session.ui.showMessages(session.messages.toList(), forceScrollDown) }, 3)
        }
    }
}
