package ru.seltetia.cydera.ui.screens.chat

import android.os.SystemClock

import java.util.Locale

import kotlin.NoWhenBranchMatchedException

import moxy.InjectViewState
import moxy.MvpPresenter

import unnamed.ComponentHolder
import unnamed.AppContextProvider
import unnamed.LocaleManager
import unnamed.BackgroundLogExecutor
import unnamed.DefaultValues
import unnamed.ChatError
import unnamed.ChatListener
import unnamed.ChatLoaded
import unnamed.ChatLoading
import unnamed.ChatMessage
import unnamed.ChatMessagesController
import unnamed.ChatState
import unnamed.ChatStateController
import unnamed.ChatTranslator
import unnamed.ChatType
import unnamed.ChatView
import unnamed.Checks
import unnamed.CityTimeZoneProvider
import unnamed.ComponentRegistry
import unnamed.ConnectionErrorCode
import unnamed.DataHolder
import unnamed.DetailsBuilder
import unnamed.DetectionFailureCallback
import unnamed.DriverInfoLoader
import unnamed.DriverNotificationHelper
import unnamed.EventBuilder
import unnamed.EventDetails
import unnamed.EventFactory
import unnamed.FileContent
import unnamed.ChatFileStorage
import unnamed.FindAddressRouter
import unnamed.IdentifierOptions
import unnamed.IdentifyCallable
import unnamed.BitmapFileKey
import unnamed.LanguageDetectedCallback
import unnamed.LanguageIdentifierClient
import unnamed.LanguageIdentifierFactory
import unnamed.LinkContent
import unnamed.LogEventType
import unnamed.LogRunnable
import unnamed.MainExecutor
import unnamed.MessageAction
import unnamed.ChatRepository
import unnamed.MessageResult
import unnamed.Outgoing
import unnamed.AppPreferences2
import unnamed.OkkApiClient
import unnamed.SignalManager
import unnamed.StateHolder
import unnamed.SuccessListenerAdapter
import unnamed.TranslatedText
import unnamed.TranslateCallable
import unnamed.TranslateStatsListener
import unnamed.TranslationFailureCallback
import unnamed.TranslationResultCallback
import unnamed.VersionLookup

/**
 * Translation state and language choices live here; translationMode 1 requests translation, 2
 * marks it as not needed (source equals target or the app language), 0 is off.
 */
@InjectViewState
class ChatPresenter : MvpPresenter<ChatView>() {

  var lastMessageId: Long? = null

  var hasData: Boolean = false

  var selectedId: Long? = null
  var translationMode: Int = 0
  var stateHolder: StateHolder? = null
  var chatType: ChatType = ChatType.OKK

  var pendingMode: Int = DefaultValues.defaultCityId
  var fromLanguage: String = ""
  var toLanguage: String = ""
  val translationHelper: ChatTranslator

  /**
   * Must be assigned before onMessageTapped or updateTranslationUi runs, or access throws
   * UninitializedPropertyAccessException.
   */
  lateinit var chatHelper: ChatListener

  val signalsInteractor: SignalManager
  val okkChatRepository: OkkApiClient
  val driverChatRepository: ChatRepository
  val chatStateController: ChatStateController
  val chatMessagesController: ChatMessagesController
  val chatFilesStorage: ChatFileStorage
  val messageSender: FindAddressRouter
  val gfNotificationManager: DriverNotificationHelper
  val timezoneProvider: CityTimeZoneProvider

  init {
    // The translator keeps this presenter so translation results can reach chatHelper.
    translationHelper = ChatTranslator(AppContextProvider.get(), this)
    val component = ComponentHolder.getAppComponent()
    signalsInteractor = component.signalsInteractorProvider.get() as SignalManager
    val driversInteractor = component.driversInteractorProvider.get()
    okkChatRepository = component.groupBinding7.get() as OkkApiClient
    driverChatRepository = component.quadBinding5.get() as ChatRepository
    chatStateController = component.moduleBinding4.get() as ChatStateController
    chatMessagesController = component.valueBinding2.get() as ChatMessagesController
    chatFilesStorage = component.tripleBinding10.get() as ChatFileStorage
    val driverInfoLoader = component.driverInfoLoader.get()
    messageSender = FindAddressRouter(
        component.driverInfoLoader.get() as DriverInfoLoader,
        component.configRepository.get()
    )
    gfNotificationManager = component.createDriverNotificationHelper()
    timezoneProvider = component.cityTimeZoneProviderProvider.get() as CityTimeZoneProvider
  }

  /**
   * Suffix for per-chat preference keys: OKK gives "OKK", DRIVER with fromLanguage "en" gives
   * "DRIVER_dr_en", so driver chats are stored per language.
   */
  val stateKey: String
    get() = when (chatType) {
      ChatType.OKK -> chatType.name
      ChatType.DRIVER -> chatType.name + "_dr_" + fromLanguage
    }

  fun renderState(state: ChatState) {
    if (state == ChatLoading) {
      viewState.showProgress()
      viewState.hideList()
      viewState.hideTopPanel()
      viewState.hideMessageBox()
    } else if (state is ChatLoaded) {
      val chatStates = state

      viewState.hideContent()
      viewState.showTopPanel()

      toLanguage = chatStates.operatorName
      viewState.setTitleForType(toLanguage, chatType)
    } else {
      if (state !is ChatError) {
        throw NoWhenBranchMatchedException()
      }
      val error = state

      viewState.hideContent()
      viewState.hideList()
      viewState.hideTopPanel()
      // CHAT_UNAVAILABLE gets its own screen; every other code shows the generic load error.
      if (error.error == ConnectionErrorCode.CHAT_UNAVAILABLE) {
        viewState.showConfirmationDialog()
      } else {
        viewState.showConnectionError()
      }
    }
  }

  fun onMessageTapped(messageId: Long) {
    val found = chatHelper.findMessage(messageId)
    if (found == null) return
    // Recorded for every found message, before any branch can return.
    lastMessageId = found.id
    // Unsent messages only offer resend, for text, links and images that still have a local file;
    // unsent files offer nothing. Returning here skips the tap handling below.
    if (found is Outgoing && found.state === MessageResult.NOT_SENT) {
      val content = found.data
      when (content) {
        is BitmapFileKey -> if (content.file == null) return
        is FileContent -> return
        is LinkContent, is TranslatedText -> {
        }
        else -> throw NoWhenBranchMatchedException()
      }
      viewState.showActionsMenu(listOf(MessageAction.RESEND))
      return
    }
    if (found is DataHolder) {
      val content = found.data
      when (content) {
        is BitmapFileKey -> return
        is FileContent -> {
          // A local file opens directly; otherwise a download is requested by message id and kind.
          val file = content.file
          if (file != null) {
            viewState.openFile(file)
          } else {
            chatHelper.requestDownload(found.id, content.kind)
          }
        }
        is LinkContent -> viewState.openLocation(content.location)
        is TranslatedText -> if (!content.translated && !content.translateInProgress) {
          setTranslationActive(true)
        } else {
          viewState.showActionsMenu(listOf(MessageAction.COPY))
        }
        else -> throw NoWhenBranchMatchedException()
      }
    }
  }

  fun showMessages(messages: List<ChatMessage>, forceScrollDown: Boolean) {
    viewState.hideContent()
    viewState.showTopPanel()
    if (messages.isEmpty()) {
      if (chatType == ChatType.DRIVER) {
        viewState.showEmptyState()
      } else {
        viewState.showList()
      }
    } else {
      if (chatType == ChatType.DRIVER) {
        viewState.hideMessageBox()
      } else {
        viewState.hideMessageBox()
      }
      viewState.showList()
      viewState.updateMessages(messages, forceScrollDown)
    }
    // Runs on an empty list too, so translation buttons stay in step.
    updateTranslationUi()
  }

  fun setTranslationMode(mode: Int) {
    if (translationMode != mode) {
      translationMode = mode
    }
  }

  fun setTranslationActive(active: Boolean) {
    if (active) {
      // Switching from 2 to 1 is allowed; turning off only leaves mode 1, so mode 2 survives.
      if (translationMode != 1) {
        setTranslationMode(1)
        updateTranslationUi()
      }
    } else if (translationMode == 1) {
      setTranslationMode(0)
      viewState.resetTranslationLang()
    }
  }

  fun updateTranslationUi() {
    val helper = translationHelper
    if (helper.hasSourceLang()) {
      val sourceLang = helper.sourceLang
      // The translate-from button shows only when the detected language differs from the app
      // language.
      if (sourceLang != LocaleManager.getCurrentLanguage().code) {
        viewState.showClearMenuItem()
      } else {
        viewState.hideClearMenuItem()
      }
    } else {
      viewState.hideClearMenuItem()
    }
    if (translationMode == 2) {
      viewState.hideBottomPanel()
      return
    }
    // Nothing to translate when source equals target or the app language, so mode 2 is fixed and
    // translation stops here.
    if (helper.hasSourceLang()) {
      // source and target languages are equal
      if (helper.sourceLang == helper.targetLang) {
        setTranslationMode(2)
        viewState.hideBottomPanel()
        return
      }
      if (helper.sourceLang == LocaleManager.getCurrentLanguage().code) {
        setTranslationMode(2)
        viewState.hideBottomPanel()
        return
      }
    }
    // Without a source language, all text messages are joined by spaces and sent to detection; no
    // text means no detection. Translation waits for a later call.
    if (!helper.hasSourceLang()) {
      val messagesText = ArrayList<String>()
      for (multimediaItem in chatHelper.getMessages()) {
        val content = (multimediaItem as? DataHolder)?.data
        val mainConfig = (content as? TranslatedText)?.text
        if (mainConfig != null) {
          messagesText.add(mainConfig)
        }
      }
      val textToDetect = messagesText.joinToString(" ").trim()
      if (textToDetect.isNotEmpty()) {
        detectLanguage(textToDetect)
      }
      return
    }
    val sourceLang = helper.sourceLang
    // A per-source flag stored on destroy turns translation on automatically, e.g. key
    // "CHAT_TRANSLATION_GLOBAL_TRANSLATE_FROM_LANGde" for source "de".
    if (translationMode == 0 && sourceLang != null && AppPreferences2.instance.getBoolean("CHAT_TRANSLATION_GLOBAL_TRANSLATE_FROM_LANG" + sourceLang, false)) {
      setTranslationMode(1)
    }
    if (translationMode == 1) {
      val toTranslate = mutableListOf<Pair<Long, TranslatedText>>()
      for (multimediaItem in chatHelper.getMessages()) {
        val content = (multimediaItem as? DataHolder)?.data
        // Skips texts already translated or in flight, so repeated calls don't resend them.
        if (content is TranslatedText && !content.translated && !content.translateInProgress) {
          toTranslate.add(Pair((multimediaItem as ChatMessage).id, content))
        }
      }
      if (!toTranslate.isEmpty()) {
        setTranslationMode(1)
        if (helper.translationReady) {
          for (item in toTranslate) {
            chatHelper.markSeen(item.first)
            val messageId = item.first.toString()
            val original = item.second.text
            val cached = ChatTranslator.translationCache[original]
            // A cached entry is reused only when its translatedText equals the current targetLang.
            if (cached != null && cached.translatedText == helper.targetLang) {
              val presenter = helper.presenter
              val translation = cached.text
              val id: Long? = messageId.toLongOrNull()
              if (id != null) {
                presenter.chatHelper.updateMessage(id, translation, true)
              }
            } else {
              // translate the text asynchronously and report the result to the helper
              val translator = helper.ensureTranslator()
              if (translator != null) {
                Checks.checkNotNull(original, "Input can't be null")
                val jni = translator.jniRef.get()
                // Throws if the translator was closed.
                Checks.checkState("Translator has been closed", jni != null)
                val elapsedRealtime = SystemClock.elapsedRealtime()
                // Captured before scheduling and passed with the start time to the stats listener.
                val notYetLoaded = !jni!!.c.get()
                val callable = TranslateCallable(jni, original)
                val task = jni.c(translator.executor, callable, translator.cancellationSource.token)
                task.addCompleteListener(TranslateStatsListener(translator, original, notYetLoaded, elapsedRealtime))
                val onTranslated = TranslationResultCallback(helper, messageId, original, 1)
                val successListener = SuccessListenerAdapter(onTranslated, 2)
                task.addSuccessListener(MainExecutor.instance, successListener)
                task.addFailureListener(TranslationFailureCallback(6, helper, messageId))
              }
            }
          }
        } else if (!helper.hasSourceLang()) {
          val firstItem = toTranslate.first().second
          detectLanguage(firstItem.text)
        } else {
          helper.ensureTranslator()
        }
      }
    }
    val targetLang = helper.targetLang
    if (targetLang != null && targetLang.length > 0) {
      // The name follows the default locale: "de" reads "German" with an English locale.
      val displayName = Locale(targetLang).displayLanguage
      viewState.setTranslationLang(displayName)
    }
  }

  fun detectLanguage(textToDetect: String) {
    if (textToDetect.length > 0) {
      val helper = translationHelper
      // isStarted is set before the request, so later calls skip detection while it stays true.
      if (!helper.isStarted) {
        // The identifier client is created once, logged on a background executor, and cached in
        // translatorConfig.
        if (helper.translatorConfig == null) {
          // create the language identifier and log its creation
          val factory = ComponentRegistry.getInstance().get(LanguageIdentifierFactory::class.java)
          val identifier = factory.identifier
          identifier.options = IdentifierOptions.defaultOptions
          val logger = factory.logger
          val executorSelector = factory.executorSelector
          val newClient = LanguageIdentifierClient(identifier, logger, executorSelector.provider.get())
          val eventBuilder = EventBuilder(14, false)
          eventBuilder.options = newClient.modelType
          val detailsBuilder = DetailsBuilder(24, false)
          detailsBuilder.features = LanguageIdentifierClient.featureList()
          eventBuilder.details = EventDetails(detailsBuilder)
          val eventFactory = EventFactory(eventBuilder, 1)
          val versionTask = logger.versionTask
          val version = if (versionTask.isSuccessful()) versionTask.result() as String else VersionLookup.instance.versionOf(logger.libraryName)
          val logRunnable = LogRunnable(logger, eventFactory, LogEventType.ON_DEVICE_LANGUAGE_IDENTIFICATION_CREATE, version, 9, false)
          BackgroundLogExecutor.INSTANCE.execute(logRunnable)
          // Counts this client as a holder of the identifier before it is stored.
          newClient.identifierRef.get().refCount.incrementAndGet()
          helper.translatorConfig = newClient
        }
        helper.isStarted = true
        val client = helper.translatorConfig
        if (client != null) {
          val identifier = client.identifierRef.get()
          Checks.checkState("LanguageIdentification has been closed", identifier != null)
          val initialized = identifier!!.initialized.get()
          // Whether the identifier was initialized is read before scheduling; a null task gets no
          // listeners.
          val task = identifier.runAfterLoad(client.executor, IdentifyCallable(client, identifier, textToDetect, !initialized), client.cancellationSource.token)
          if (task != null) {
            val onDetected = LanguageDetectedCallback(helper, 0)
            val successListener = SuccessListenerAdapter(onDetected, 3)
            task.addSuccessListener(MainExecutor.instance, successListener)
            task.addFailureListener(DetectionFailureCallback(helper, 2))
          }
        }
      }
    }
  }

  override fun onDestroy() {
    super.onDestroy()

    val helper = translationHelper

    // The translator is closed and dropped before the settings below are saved.
    helper.translator?.close()
    helper.translator = null

    // Languages are saved only while translation is requested: the source per chat, a per-source
    // auto-translate flag, and the target globally.
    if (translationMode == 1) {
      val sourceLang = helper.sourceLang
      val targetLang = helper.targetLang
      if (sourceLang != null && sourceLang.length > 0) {
        val key = stateKey
        AppPreferences2.instance.putString("CHAT_TRANSLATION_SOURCE_LANG" + key, sourceLang)
        AppPreferences2.instance.putBoolean("CHAT_TRANSLATION_GLOBAL_TRANSLATE_FROM_LANG" + sourceLang, true)
      }
      if (targetLang != null && targetLang.length > 0) {
        AppPreferences2.instance.putString("CHAT_TRANSLATION_GLOBAL_TARGET_LANG", targetLang)
      }
    }

    val modeSetting = AppPreferences2.instance
    val key = stateKey
    val mode = translationMode
    // The key is e.g. "CHAT_TRANSLATION_MODEOKK". The mode is saved even when it
    // is 0.
    modeSetting.putInt("CHAT_TRANSLATION_MODE" + key, mode)
  }
}
