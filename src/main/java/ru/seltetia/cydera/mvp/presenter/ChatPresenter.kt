/*
 * Drives a chat screen through Moxy: callbacks from the message layer (loading, errors, new or
 * changed messages, connection changes) become commands on the ChatView state, and each message
 * change re-runs the translation check. Translation works off an integer state (0, activeState,
 * translatedState) and the shared TranslationHelper. The helper's language identifier is created
 * on first use, its results come back through onLanguageIdentified, and translations come back
 * through onTranslated. When the presenter is destroyed, it closes the translator and identifier
 * and saves the translation state under a key per chat. Older history pages are requested over
 * HTTP only when the store is a HistoryMessageStore.
 */
package ru.seltetia.cydera.mvp.presenter

import com.google.mlkit.nl.languageid.internal.LanguageIdentifierImpl
import com.google.mlkit.nl.translate.internal.TranslatorImpl
import moxy.InjectViewState
import moxy.MvpPresenter
import org.json.JSONObject
import java.util.Locale
import java.util.concurrent.Executor
import unnamed.AlwaysCallback
import unnamed.AppPrefs
import unnamed.AuctionRulesStore
import unnamed.CaptionMessage
import unnamed.CategoryRegistry
import unnamed.ChatCallbacks
import unnamed.ChatError
import unnamed.ChatTextMessage
import unnamed.ChatView
import unnamed.ComponentRegistry
import unnamed.ExecutorLock
import unnamed.HistoryMessageStore
import unnamed.HttpRequest
import unnamed.IdentificationModel
import unnamed.IdentifierOptions
import unnamed.LanguageFailure
import unnamed.LanguageSuccess
import unnamed.LogEventTask
import unnamed.LoggedEvent
import unnamed.Logs
import unnamed.MainExecutor
import unnamed.Message
import unnamed.MessageStore
import unnamed.MlkitEvent
import unnamed.MlkitEventType
import unnamed.ModelNameResolver
import unnamed.OptionsBuilder
import unnamed.OptionsHolder
import unnamed.OutgoingMessage
import unnamed.RequestFactory
import unnamed.RequestPriority
import unnamed.ResponseCallback
import unnamed.ServerMessage
import unnamed.SuccessAdapter
import unnamed.SuccessListener
import unnamed.TaskExecutors
import unnamed.TextMessage
import unnamed.TranslateSuccess
import unnamed.TranslationFailureListener
import unnamed.TranslationHelper

/**
 * Moxy builds the view state for this presenter, so viewState commands are replayed to a view that
 * attaches later.
 */
@InjectViewState
class ChatPresenter : MvpPresenter<ChatView>(), ChatCallbacks, TranslationHelper.TranslationListener {
    /**
     * Must be assigned before any method that reads it runs, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var messageStore: MessageStore

    /**
     * Id of the message last opened by showMessageActions; set to null when that id is not found.
     */
    var lastMessageId: Long? = null

    var isBusy = false
    var chatMode = ChatMode.OKK

    var defaultValue = CategoryRegistry.defaultEntry.value
    /**
     * Used only in buildStateKey for DRIVER chats, so each driver gets its own saved translation
     * state.
     */
    var driverKey = ""

    var chatName = ""

    val translationHelper = TranslationHelper(this)
    var sourceLanguage: String? = null

    override fun onChatEvent() {
    }

    override fun onRefresh() {
        viewState.refreshMessages()
    }

    override fun onDisconnected() {
        viewState.hideConnectionState()
        viewState.showConnectionLost()
    }
    override fun onConnected() {
        viewState.hideConnectionState()
        viewState.showConnectionRestored()
        // Re-runs the translation check after the connection comes back.
        updateTranslationState()
    }

    override fun onItemChanged(position: Long) {
        viewState.notifyMessageChanged(position)
    }

    override fun showMessages(items: List<Message>, scrollToBottom: Boolean) {
        clearLoadingState()

        // An empty list only shows the placeholder; the list view is not hidden here.
        if (items.isEmpty()) {
            viewState.showEmpty()
        } else {
            viewState.hideEmpty()
            viewState.showList()

            viewState.setMessages(items, scrollToBottom)
        }
        updateTranslationState()
    }

    override fun addMessage(msg: Message) {
        clearLoadingState()

        viewState.hideEmpty()
        viewState.showList()

        viewState.appendMessage(msg)
        updateTranslationState()
    }

    override fun clearLoadingState() {
        viewState.hideProgress()
        viewState.showInput()
    }

    override fun setChatName(name: String) {
        chatName = name
        viewState.showChatTitle(chatName, chatMode)
    }

    override fun showLoading() {
        // старт загрузки

        viewState.showProgress()
        viewState.hideList()
        viewState.hideInput()
        viewState.hideEmpty()
    }

    override fun showError(error: ChatError) {
        // ошибка

        viewState.hideProgress()
        viewState.hideList()
        viewState.hideInput()

        // CHAT_UNAVAILABLE gets its own screen; every other error shares the generic one.
        if (error == ChatError.CHAT_UNAVAILABLE) {
            viewState.showChatUnavailable()
        } else {
            viewState.showChatError()
        }
    }

    override fun updateMessage(msg: Message) {
        clearLoadingState()

        viewState.hideEmpty()
        viewState.showList()

        viewState.updateMessageItem(msg)
        updateTranslationState()
    }

    enum class MessageAction(val code: Int) {
        RESEND(0),
        COPY(1)
    }

    enum class ChatMode {
        OKK,
        DRIVER
    }

    override fun onMessageClick(msgId: String) {
        // Passing hasTranslation = false clears both flags but keeps the stored translation text,
        // because text is only written when hasTranslation is true.
        setMessageTranslation(msgId, null, false)
    }

    fun showMessageActions(msgId: Long) {
        val message = messageStore.findMessage(msgId)
        lastMessageId = message?.id

        // lastMessageId is assigned before this check, so an unknown id clears it.
        if (message == null) {
            return
        }

        // Text and caption messages only show their text and never reach the actions dialog.
        if (message is TextMessage) {
            viewState.showMessageText(message.content)
            return
        } else if (message is CaptionMessage) {
            viewState.showMessageText(message.caption)
            return
        } else if (message is ChatTextMessage) {
            // выделение текста для перевода
            if (!message.isTranslated && !message.isTranslationRequested) {
                setSelectionMode(true)
                return
            }
        }

        val actions = ArrayList<MessageAction>()

        // if server message and status error
        val errorMessage = if (message is ServerMessage) {
            (message as ServerMessage).status === Message.MessageStatus.ERROR
        } else {
            false
        }

        // RESEND is offered for server messages with ERROR status, or outgoing ones with ERROR
        // status that still hold a payload to send again.
        if (errorMessage) {
            actions.add(MessageAction.RESEND)
        } else if (message is OutgoingMessage) {
            if ((message as OutgoingMessage).status === Message.MessageStatus.ERROR && (message as OutgoingMessage).payload != null) {
                actions.add(MessageAction.RESEND)
            }
        }

        if (message is ServerMessage || message is ChatTextMessage) {
            actions.add(MessageAction.COPY)
        }

        // No dialog appears when no action applies, for example for an outgoing message that was
        // delivered.
        if (!actions.isEmpty()) {
            viewState.showActionsDialog(actions)
        }
    }

    /**
     * Resets every chat message's translation so that the original texts show again and a later
     * pass translates them anew.
     */
    fun clearSelection() {
        for (message in messageStore.allMessages()) {
            if (message is ChatTextMessage) {
                message.isTranslated = false
                message.isTranslationRequested = false
                message.translation = null
            }
        }
    }

    /**
     * 0 means no translation, activeState means translating, translatedState means the detected
     * language needs no translation.
     */
    var state: Int = 0

    /**
     * Only assigns the value; the equality guard makes repeated calls harmless and triggers
     * nothing.
     */
    fun setState(newState: Int) {
        if (state == newState) return
        state = newState
    }

    val activeState = 1
    val translatedState = 2

    /**
     * Turning on starts a translation pass right away; turning off only acts from activeState,
     * moving to 0 and wiping all translations.
     */
    fun setSelectionMode(mode: Boolean) {
        if (mode) {
            if (state != activeState) {
                setState(activeState)
                updateTranslationState()
            }
        } else {
            if (state == activeState) {
                setState(0)
                clearSelection()
                viewState.showOriginalTexts()
            }
        }
    }

    fun setMessageTranslation(id: String, text: String?, hasTranslation: Boolean) {
        // Ids that are not numeric, and messages that are not ChatTextMessage, are ignored without
        // an error.
        val longId = id.toLongOrNull() ?: return
        val chatMessage = messageStore.findMessage(longId) as? ChatTextMessage ?: return
        chatMessage.isTranslated = hasTranslation
        // Both flags take the same value, so a finished translation also counts as requested and
        // is skipped by later passes.
        chatMessage.isTranslationRequested = hasTranslation
        if (hasTranslation && text != null) {
            chatMessage.translation = text
        }
        viewState.refreshMessage(longId)
    }

    /**
     * Decides in order: button visibility, an early exit for translatedState or same-language
     * chats, language detection when no source is known, the auto-enable from preferences, then a
     * translation request for each pending message.
     */
    fun updateTranslationState() {
        val helper = translationHelper

        // The button shows only when a source language is known and differs from the app language
        // code from AuctionRulesStore.
        if (helper.hasSourceLanguage() && helper.sourceLang != AuctionRulesStore.instance.getLanguage().code) {
            viewState.showTranslateButton()
        } else {
            viewState.hideTranslateButton()
        }


        if (state == translatedState) {
            viewState.hideTranslationPanel()
            return
        }

        // Example: source "en" with app language "en" switches to translatedState, and later calls
        // stop at the check above.
        if (helper.hasSourceLanguage() && (helper.sourceLang == helper.targetLang || helper.sourceLang == AuctionRulesStore.instance.getLanguage().code)) {
            setState(translatedState)
            viewState.hideTranslationPanel()
            return
        }

        // With no known source, all chat texts joined by spaces are sent for detection;
        // onLanguageIdentified calls this method again.
        if (!helper.hasSourceLanguage()) {
            val messages = messageStore.allMessages().filterIsInstance<ChatTextMessage>()
            if (messages.isNotEmpty()) {
                val joinToString = messages.joinToString(" ") { it.text }
                identifyLanguage(joinToString)
            }
            return
        }

        // Chats whose source language was saved as auto-translate by onDestroy start translating
        // without the user asking.
        if (state == 0) {
            val source = helper.sourceLang
            if (source != null) {
                if (AppPrefs.autoTranslateLangs.isEnabled(source)) {
                    setState(activeState)
                }
            }
        }

        if (state == activeState) {
            val messages = messageStore.allMessages().filterIsInstance<ChatTextMessage>().filter { !it.isTranslated && !it.isTranslationRequested }

            for (message in messages) {
                setState(activeState)
                if (helper.isModelReady) {
                    // Marked before the request so that calls made while it is pending do not send
                    // the same message again.
                    message.isTranslationRequested = true

                    val id = message.id.toString()
                    val text = message.text

                    // сначала ищем перевод в кеше
                    val hit = TranslationHelper.cache[text]
                    if (hit != null && hit.lang == helper.targetLang) {
                        helper.listener.onTranslated(id, hit.translation)
                    } else {
                        val translator = helper.obtainTranslator()
                        if (translator != null) {
                            val task = (translator as TranslatorImpl).translate(text)
                            if (task != null) {
                                task.addSuccessListener(TaskExecutors.main, SuccessAdapter(TranslateSuccess(helper, id, text)))
                                task.addFailureListener(TranslationFailureListener(helper, id))
                            }
                        }
                    }
                } else {
                    // When the model is not ready, this either detects the language or asks the
                    // helper for a translator, and the message stays unflagged for the next pass.
                    if (!helper.hasSourceLanguage()) {
                        identifyLanguage(message.text)
                    } else {
                        helper.obtainTranslator()
                    }
                }
            }
        }

        val resultLang = helper.targetLang
        if (resultLang != null && resultLang.isNotEmpty()) {
            // Locale.displayLanguage uses the default locale, so "de" shows as "German" on an
            // English device.
            val locale = Locale(resultLang)
            viewState.showTargetLanguage(locale.displayLanguage)
        }
    }

    override fun onLanguageIdentified(lang_code: String) {
        updateTranslationState()
    }

    override fun onTranslated(id: String, text: String) {
        setMessageTranslation(id, text, true)
    }

    // определяем язык входящих сообщений
    fun identifyLanguage(text: String) {
        // Empty text and calls made while a detection is in progress are ignored.
        if (text.isNotEmpty()) {
            val helper = translationHelper
            if (!helper.isIdentifying) {
                // The identifier is built once and kept on the helper, so later calls reuse it
                // until onDestroy closes it.
                if (helper.identifier == null) {
                    // создаём клиент определения языка
                    val factory = ComponentRegistry.getInstance().get(LanguageIdentifierImpl.a::class.java)
                    val model = factory.b
                    model.options = IdentifierOptions.DEFAULT
                    val executor = factory.c.provider.get() as Executor
                    val logger = factory.a
                    val identifier = LanguageIdentifierImpl(model, logger, executor)
                    val event = MlkitEvent()
                    event.source = identifier.g
                    val optionsBuilder = OptionsBuilder()
                    optionsBuilder.value = LanguageIdentifierImpl.C(null)
                    event.options = OptionsHolder(optionsBuilder)
                    val loggedEvent = LoggedEvent(event, 1)
                    val eventType = MlkitEventType.ON_DEVICE_LANGUAGE_IDENTIFICATION_CREATE
                    val versionTask = logger.versionTask
                    val version = if (versionTask.isSuccessful()) versionTask.getResult() as String else ModelNameResolver.instance.resolve(logger.moduleName)
                    val lock = ExecutorLock.instance
                    // The creation event is logged on the main executor, and the model's refCount
                    // is then incremented.
                    MainExecutor.INSTANCE.execute(LogEventTask(logger, loggedEvent, eventType, version))
                    (identifier.e.get() as IdentificationModel).refCount.incrementAndGet()
                    helper.identifier = identifier
                }
                // Set before the request starts, so a second call made before the result returns
                // does nothing.
                helper.isIdentifying = true
                val identifier = helper.identifier
                if (identifier != null) {
                    val task = identifier.d(text)
                    if (task != null) {
                        // The success result is delivered on the main executor; failures use the
                        // task's default.
                        task.addSuccessListener(TaskExecutors.main, SuccessListener(5, LanguageSuccess(helper)))
                        task.addFailureListener(LanguageFailure(6, helper))
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // закрываем переводчик
        translationHelper.translator?.close()
        translationHelper.translator = null
        translationHelper.identifier?.close()
        translationHelper.identifier = null

        // если нужно, то сохраняем даные по переводу
        if (state == activeState) {
            val source = translationHelper.sourceLang
            val resultLang = translationHelper.targetLang

            if (source != null && source.isNotEmpty()) {
                AppPrefs.sourceLangs.put(buildStateKey(), source)
                AppPrefs.autoTranslateLangs.setEnabled(source, true)
            }
            if (resultLang != null && resultLang.isNotEmpty()) {
                AppPrefs.targetLang.set(resultLang)
            }
        }

        // сохраняем состояние перевода для чата
        AppPrefs.translationStates.put(state, buildStateKey())
    }

    /**
     * Example: an OKK chat gives "OKK", and a DRIVER chat with driverKey "42" gives
     * "DRIVER_dr_42".
     */
    fun buildStateKey(): String {
        return when (chatMode) {
            ChatMode.OKK -> chatMode.name
            ChatMode.DRIVER -> chatMode.name + "_dr_" + driverKey
        }
    }

    fun loadPreviousMessages() {
        val store = messageStore
        // Other store types have no history paging, so nothing happens for them.
        if (store is HistoryMessageStore) {
            val historyMessageStore = store
            if (!historyMessageStore.isLoading) {
                val chatKey = historyMessageStore.chatKey

                // Without a chat key, the first page is loaded instead of an older page.
                if (chatKey == null || chatKey.isEmpty()) {
                    historyMessageStore.loadFirstPage()
                    return
                }


                val numPages = 10

                // With no messages loaded there is nothing to page back from, so no request is
                // made.
                val smallestMessageId = historyMessageStore.messages.keys.minOrNull() ?: return
                // An id of 1 is treated as the oldest message, so there is nothing before it to
                // request.
                if (smallestMessageId > 1L) {
                    // Set before the request, so repeated scroll calls do not start overlapping
                    // loads.
                    historyMessageStore.isLoading = true

                    // The offset is the smallest id minus 10, floored at 0: id 25 gives 15, and id
                    // 5 gives 0.
                    val offset = Math.max(smallestMessageId - numPages, 0L).toInt()
                    Logs.log(historyMessageStore.logTag, "load_prev_messages $offset", false)
                    val builder = HttpRequest<JSONObject>(JSONObject::class.java)
                    builder.url = RequestFactory.instance.prevMessagesUrl(chatKey, offset)
                    builder.body = null
                    builder.useCache = false
                    builder.always = AlwaysCallback(store)
                    builder.onResponse = ResponseCallback(store)

                    builder.withPriority(RequestPriority.NORMAL)
                    // The request is retried up to 2 times with a 250 ms argument; the store's
                    // callbacks handle the response and completion.
                    builder.retry(2, 250L)
                    builder.execute()
                }
            }
        }
    }
}
