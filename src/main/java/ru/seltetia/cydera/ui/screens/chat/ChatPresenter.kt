/*
 * Drives the chat screen. renderState maps loading, loaded and error states onto show and hide
 * calls on the view, showMessages renders the list, and onMessageTapped picks an action from each
 * message's content. Translation runs through a shared ChatTranslator. updateTranslationUi chooses
 * a mode: 0 is off, 1 translates, and 2 means translation is not needed. When no source language
 * is known, it calls detectLanguage, whose ML Kit result comes back on MainExecutor and calls
 * updateTranslationUi again. onDestroy closes both ML Kit clients and saves the mode and languages
 * into DefaultPreferences. chatHelper is lateinit, so it must be assigned before any method that
 * reads or updates messages runs.
 */
package ru.seltetia.cydera.ui.screens.chat

import java.util.Locale

import kotlin.NoWhenBranchMatchedException

import com.google.mlkit.nl.languageid.LanguageIdentification
import com.google.mlkit.nl.languageid.LanguageIdentifier

import moxy.InjectViewState
import moxy.MvpPresenter

import unnamed.ComponentHolder
import unnamed.AppContextProvider
import unnamed.LocaleManager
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
import unnamed.CityTimeZoneProvider
import unnamed.ConnectionErrorCode
import unnamed.DataHolder
import unnamed.DriverInfoLoader
import unnamed.ErrorListener
import unnamed.DriverNotificationHelper
import unnamed.FileContent
import unnamed.ChatFileStorage
import unnamed.FindAddressRouter
import unnamed.BitmapFileKey
import unnamed.LinkContent
import unnamed.LocalizedText
import unnamed.MainExecutor
import unnamed.MessageAction
import unnamed.ChatRepository
import unnamed.MessageResult
import unnamed.Outgoing
import unnamed.DefaultPreferences
import unnamed.OkkApiClient
import unnamed.SignalManager
import unnamed.TranslatedText

@InjectViewState
class ChatPresenter : MvpPresenter<ChatView>() {

  /**
   * Set by onMessageTapped to the id of the most recently tapped message that was found.
   */
  var lastMessageId: Long? = null

  var hasData: Boolean = false

  var selectedId: Long? = null
  /**
   * Holds 0, 1 or 2 as described above; inside this class it is written only through
   * setTranslationMode, and onDestroy persists it under stateKey.
   */
  @JvmField
  var translationMode: Int = 0
  /** Nothing in the tree sets or reads it; its type is not in the tree either. */
  var stateHolder: Any? = null
  /**
   * Chooses the OKK or DRIVER branch in stateKey and showMessages; defaults to OKK.
   */
  var chatType: ChatType = ChatType.OKK

  var pendingMode: Int = DefaultValues.defaultCityId
  /**
   * Appended to the DRIVER stateKey, so each value keeps its own saved translation settings.
   */
  var fromLanguage: String = ""
  /**
   * Overwritten with the operator name from ChatLoaded and then passed to the view as the title.
   */
  var toLanguage: String = ""
  /**
   * Built with this presenter so that its callbacks can reach chatHelper through helper.presenter;
   * holds the source and target languages and both ML Kit clients.
   */
  val translationHelper: ChatTranslator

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

  /**
   * Each `as` cast throws ClassCastException during construction if the component yields a
   * different type.
   */
  init {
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
   * Suffix for preference keys in onDestroy. For example, OKK gives "OKK", and DRIVER with
   * fromLanguage "en" gives "DRIVER_dr_en".
   */
  val stateKey: String
    get() = when (chatType) {
      ChatType.OKK -> chatType.name
      ChatType.DRIVER -> chatType.name + "_dr_" + fromLanguage
    }

  /**
   * ChatLoading is compared with == as a single object. Any state that is not loading, loaded or
   * error throws NoWhenBranchMatchedException.
   */
  fun renderState(state: ChatState) {
    if (state == ChatLoading) {
      viewState.showProgress()
      viewState.hideList()
      viewState.hideTopPanel()
      viewState.hideMessageBox()
    } else if (state is ChatLoaded) {
      val chatStates = state

      // The loaded state does not show the list itself; showMessages does that.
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
      // CHAT_UNAVAILABLE gets a confirmation dialog; every other error code gets the generic
      // connection error.
      if (error.error == ConnectionErrorCode.CHAT_UNAVAILABLE) {
        viewState.showConfirmationDialog()
      } else {
        viewState.showConnectionError()
      }
    }
  }

  /**
   * Unknown ids are ignored. An unsent outgoing message offers RESEND, except a file message or an
   * image without a file, which get nothing. Any other message that carries data acts on its
   * content.
   */
  fun onMessageTapped(messageId: Long) {
    val found = chatHelper.findMessage(messageId)
    if (found == null) return
    lastMessageId = found.id
    if (found is Outgoing && found.state === MessageResult.NOT_SENT) {
      val content = found.data
      when (content) {
        is BitmapFileKey -> if (content.file == null) return
        is FileContent -> return
        is LinkContent, is TranslatedText -> {
        }
        else -> throw NoWhenBranchMatchedException()
      }
      // Reached for unsent links, unsent texts and unsent images that have a file.
      viewState.showActionsMenu(listOf(MessageAction.RESEND))
      return
    }
    if (found is DataHolder) {
      val content = found.data
      when (content) {
        is BitmapFileKey -> return
        is FileContent -> {
          val file = content.file
          if (file != null) {
            viewState.openFile(file)
          } else {
            // Only asks for the download by message id and content kind; nothing opens on this
            // tap.
            chatHelper.requestDownload(found.id, content.kind)
          }
        }
        is LinkContent -> viewState.openLocation(content.location)
        is TranslatedText -> if (!content.translated && !content.translateInProgress) {
          // Turns translation on for the whole chat, not only the tapped message, because
          // updateTranslationUi then translates every pending text.
          setTranslationActive(true)
        } else {
          viewState.showActionsMenu(listOf(MessageAction.COPY))
        }
        else -> throw NoWhenBranchMatchedException()
      }
    }
  }

  /**
   * For an empty list, DRIVER shows the empty state and OKK shows the list, and updateMessages is
   * not called. For a non-empty list, both types hide the message box and update the list.
   * updateTranslationUi runs after every render so that new texts get detected or translated.
   */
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
    updateTranslationUi()
  }

  /**
   * Assigns only on change and does not touch the view; callers update the UI themselves.
   */
  fun setTranslationMode(mode: Int) {
    if (translationMode != mode) {
      translationMode = mode
    }
  }

  /**
   * Turning on from mode 0 or 2 sets mode 1 and reruns updateTranslationUi. Turning off acts only
   * from mode 1, restoring 0 and clearing the language label. For example, active=false while the
   * mode is 2 leaves it at 2.
   */
  fun setTranslationActive(active: Boolean) {
    if (active) {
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
    // The clear menu item is shown only when a detected source language differs from the app
    // language.
    if (helper.hasSourceLang()) {
      val sourceLang = helper.sourceLang
      if (sourceLang != LocaleManager.getCurrentLanguage().code) {
        viewState.showClearMenuItem()
      } else {
        viewState.hideClearMenuItem()
      }
    } else {
      viewState.hideClearMenuItem()
    }
    // Once the mode is 2, this method only hides the bottom panel; it never leaves mode 2 by
    // itself.
    if (translationMode == 2) {
      viewState.hideBottomPanel()
      return
    }
    if (helper.hasSourceLang()) {
      // source and target languages are equal
      if (helper.sourceLang == helper.targetLang) {
        setTranslationMode(2)
        viewState.hideBottomPanel()
        return
      }
      // The chat is already in the app language, so there is nothing to translate.
      if (helper.sourceLang == LocaleManager.getCurrentLanguage().code) {
        setTranslationMode(2)
        viewState.hideBottomPanel()
        return
      }
    }
    // With no source language yet, all message texts are joined with spaces and sent to detection,
    // and the method returns. A successful detection calls back into this method.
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
    // Turns translation on automatically when an earlier onDestroy in mode 1 saved true for this
    // source language, for example under the key CHAT_TRANSLATION_GLOBAL_TRANSLATE_FROM_LANGde.
    if (translationMode == 0 && sourceLang != null && DefaultPreferences.instance.getBoolean("CHAT_TRANSLATION_GLOBAL_TRANSLATE_FROM_LANG" + sourceLang, false)) {
      setTranslationMode(1)
    }
    if (translationMode == 1) {
      val toTranslate = mutableListOf<Pair<Long, TranslatedText>>()
      for (multimediaItem in chatHelper.getMessages()) {
        val content = (multimediaItem as? DataHolder)?.data
        // Only text that is neither translated nor in progress is collected, so repeated calls do
        // not translate the same message twice.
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
            // The cache is keyed by the original text and reached through the class, so every
            // presenter shares it.
            val cached = ChatTranslator.translationCache[original] as LocalizedText?
            // A cached entry is reused only when its language equals the current targetLang.
            if (cached != null && cached.lang == helper.targetLang) {
              val presenter = helper.presenter
              val translation = cached.text
              // The id goes through a string and back; toLongOrNull always succeeds on a Long's
              // own toString.
              val id: Long? = messageId.toLongOrNull()
              if (id != null) {
                presenter.chatHelper.updateMessage(id, translation, true)
              }
            } else {
              // translate the text asynchronously and report the result to the helper
              val translator = helper.ensureTranslator()
              // If no translator is available, the message stays untranslated until a later pass.
              if (translator != null) {
                val targetLang = helper.targetLang
                translator.translate(original)
                  .addOnSuccessListener(MainExecutor.instance) { translation ->
                    if (targetLang != null) {
                      ChatTranslator.translationCache.put(original, LocalizedText(targetLang, translation))
                    }
                    messageId.toLongOrNull()?.let { helper.presenter.chatHelper.updateMessage(it, translation, true) }
                  }
                  // A failed attempt ends with no text, so the message shows its original again.
                  .addOnFailureListener(MainExecutor.instance) {
                    messageId.toLongOrNull()?.let { helper.presenter.chatHelper.updateMessage(it, null, false) }
                  }
              }
            }
          }
        } else if (!helper.hasSourceLang()) {
          val firstItem = toTranslate.first().second
          detectLanguage(firstItem.text)
        } else {
          // The return value is ignored, and nothing is translated on this pass.
          helper.ensureTranslator()
        }
      }
    }
    // For example, targetLang "de" sets Locale("de").displayLanguage, which is "German" in an
    // English default locale.
    val targetLang = helper.targetLang
    if (targetLang != null && targetLang.length > 0) {
      val displayName = Locale(targetLang).displayLanguage
      viewState.setTranslationLang(displayName)
    }
  }

  /**
   * Empty text is ignored. isStarted blocks overlapping detections. It stays true after a detected
   * tag, so later calls do nothing, and it is cleared on an undetermined result.
   */
  fun detectLanguage(textToDetect: String) {
    if (textToDetect.length > 0) {
      val helper = translationHelper
      if (!helper.isStarted) {
        // The identifier client is created once and cached in translatorConfig.
        if (helper.translatorConfig == null) {
          helper.translatorConfig = LanguageIdentification.getClient()
        }
        helper.isStarted = true
        val client = helper.translatorConfig
        if (client != null) {
          client.identifyLanguage(textToDetect)
            .addOnSuccessListener(MainExecutor.instance) { languageTag ->
              // An undetermined language leaves the source unset.
              if (languageTag != LanguageIdentifier.UNDETERMINED_LANGUAGE_TAG) {
                // Setting sourceLang and calling updateTranslationUi resumes the translation flow
                // that was waiting for a language.
                helper.sourceLang = languageTag
                updateTranslationUi()
              } else {
                helper.isStarted = false
              }
            }
            // A failed detection may be tried again with a later text.
            .addOnFailureListener(MainExecutor.instance, ErrorListener(helper, 2))
        }
      }
    }
  }

  /**
   * The ML Kit clients are closed and set to null, so no closed client is used again.
   */
  override fun onDestroy() {
    super.onDestroy()

    val helper = translationHelper

    helper.translator?.close()
    helper.translator = null
    helper.translatorConfig?.close()
    helper.translatorConfig = null

    // For example, with stateKey "OKK" and sourceLang "es", mode 1 saves
    // CHAT_TRANSLATION_SOURCE_LANGOKK as "es" and CHAT_TRANSLATION_GLOBAL_TRANSLATE_FROM_LANGes as
    // true. Mode 0 stores false under that second key, and mode 2 writes neither.
    if (translationMode == 1) {
      val sourceLang = helper.sourceLang
      val targetLang = helper.targetLang
      if (sourceLang != null && sourceLang.length > 0) {
        val key = stateKey
        DefaultPreferences.instance.putString("CHAT_TRANSLATION_SOURCE_LANG" + key, sourceLang)
        DefaultPreferences.instance.putBoolean("CHAT_TRANSLATION_GLOBAL_TRANSLATE_FROM_LANG" + sourceLang, true)
      }
      if (targetLang != null && targetLang.length > 0) {
        DefaultPreferences.instance.putString("CHAT_TRANSLATION_GLOBAL_TARGET_LANG", targetLang)
      }
    } else if (translationMode == 0) {
      val sourceLang = helper.sourceLang
      if (sourceLang != null && sourceLang.length > 0) {
        DefaultPreferences.instance.putBoolean("CHAT_TRANSLATION_GLOBAL_TRANSLATE_FROM_LANG" + sourceLang, false)
      }
    }

    val modeSetting = DefaultPreferences.instance
    val key = stateKey
    val mode = translationMode
    // The key is e.g. "CHAT_TRANSLATION_MODEOKK". The mode is saved even when it
    // is 0.
    modeSetting.putInt("CHAT_TRANSLATION_MODE" + key, mode)
  }
}
