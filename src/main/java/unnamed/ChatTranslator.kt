/*
 * Keeps one ML Kit translator for the current source and target language pair and builds it
 * lazily. ensureTranslator starts a model download and returns null until it finishes. On success
 * it stores the client and asks the presenter to refresh the translation UI. setTargetLang drops
 * the translator so that the next call builds one for the new pair. isRequesting stops a second
 * download while one is pending. The constructor initializes ML Kit.
 */
package unnamed

import android.content.Context
import com.google.mlkit.common.sdkinternal.MlKitContext
import com.google.mlkit.nl.languageid.LanguageIdentifier
import com.google.mlkit.nl.translate.TranslateLanguage
import com.google.mlkit.nl.translate.Translation
import com.google.mlkit.nl.translate.Translator
import com.google.mlkit.nl.translate.TranslatorOptions
import ru.seltetia.cydera.ui.screens.chat.ChatPresenter

class ChatTranslator(context: Context, val presenter: ChatPresenter) {
    var isStarted = false
    var isRequesting = false
    var translator: Translator? = null
    /** The language identifier, made on the first detection. */
    var translatorConfig: LanguageIdentifier? = null
    var sourceLang: String? = null
    var targetLang: String? = null
        private set
    var translationReady = false

    companion object {
        /** Translations already made: each original text with its translation (a LocalizedText of the target language). */
        @JvmField
        val translationCache: SizedLruCache = SizedLruCache((Runtime.getRuntime().maxMemory() / 20).toInt(), 4)
    }

    init {
        try {
            MlKitContext.initializeIfNeeded(context)
        } catch (e: Exception) {
            // Initialization failures are ignored
        }
    }

    fun hasSourceLang(): Boolean {
        val s = sourceLang
        return s != null && s.isNotEmpty()
    }

    /**
     * Returns the ready translator, or null while there is none; a null result may have started a
     * download. Nothing starts while a request is pending, when sourceLang is null or empty, or
     * when either tag has no ML Kit language.
     */
    fun ensureTranslator(): Translator? {
        val current = translator
        if (current != null) return current
        if (isRequesting) return null
        if (!hasSourceLang()) return null
        if (translator != null) return null
        val from = sourceLang?.let { TranslateLanguage.fromLanguageTag(it) }
        val to = targetLang?.let { TranslateLanguage.fromLanguageTag(it) }
        if (from != null && to != null) {
            isRequesting = true
            val client = Translation.getClient(TranslatorOptions.Builder().setSourceLanguage(from).setTargetLanguage(to).build())
            val requestedSource = sourceLang
            val requestedTarget = targetLang
            // Setup finishes asynchronously, so this call still returns null. Once the pair's model
            // is there, the translator is kept and the presenter translates the waiting texts.
            client.downloadModelIfNeeded()
                .addOnSuccessListener(MainExecutor.instance) {
                    isRequesting = false
                    // If either language changed during the download, this model belongs to an old
                    // pair, so the client is closed and a new request is made for the current
                    // pair.
                    if (sourceLang != requestedSource || targetLang != requestedTarget) {
                        client.close()
                        ensureTranslator()
                    } else {
                        translator = client
                        translationReady = true
                        presenter.updateTranslationUi()
                    }
                }
                .addOnFailureListener(MainExecutor.instance, ErrorListener(this, 1))
        }
        return null
    }

    /**
     * Changing the target clears the ready flag and closes the old translator; setting the same
     * value does nothing.
     */
    fun setTargetLang(value: String) {
        if (targetLang != value) {
            targetLang = value
            translationReady = false
            translator?.close()
            translator = null
        }
    }
}
