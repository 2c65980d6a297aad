package unnamed

import android.content.Context
import ru.seltetia.cydera.ui.screens.chat.ChatPresenter

/**
 * Holds one translator for the sourceLang/targetLang pair; it is set up lazily by ensureTranslator
 * and dropped when the target changes.
 */
class ChatTranslator(context: Context, val presenter: ChatPresenter) {
    var isStarted = false
    var isRequesting = false
    var translator: Translator? = null
    var translatorConfig: TranslatorConfig? = null
    var sourceLang: String? = null
    var targetLang: String? = null
        private set
    var translationReady = false

    companion object {
        @JvmField
        val imageCache: SizedLruCache = SizedLruCache((Runtime.getRuntime().maxMemory() / 20).toInt(), 4)
    }

    init {
        try {
            // The flag is set before initialize runs, so a failing initialize is never retried by
            // later instances; the check sits outside the lock.
            if (!InitFlags.initialized) {
                InitFlags.initialized = true
                synchronized(ServiceLocator.lock) {
                    ServiceLocator.initialize(context, MainExecutor.instance)
                }
            }
        } catch (e: Exception) {
            // Initialization failures are ignored
        }
    }

    fun hasSourceLang(): Boolean {
        val s = sourceLang
        return s != null && s.isNotEmpty()
    }

    /**
     * Returns the cached translator, or null while a request is pending, the source language is
     * empty, or either tag has no language code.
     */
    fun ensureTranslator(): Translator? {
        val current = translator
        if (current != null) return current
        if (isRequesting) return null
        if (!hasSourceLang()) return null
        if (translator != null) return null
        val from = sourceLang?.let { LanguageCodes.fromTag(it) }
        val to = targetLang?.let { LanguageCodes.fromTag(it) }
        // If either tag fails to map, no request is made and isRequesting stays unchanged.
        if (from != null && to != null) {
            isRequesting = true
            val manager = synchronized(ModelManager::class.java) {
                ServiceLocator.getInstance().get(ModelManager::class.java) as ModelManager
            }
            val provider = manager.providers.get(TranslationModel::class.java) as ModelProvider
            Checks.checkNotNull(provider)
            val task: PendingTask = (provider.get() as ModelStore).load()
            // Setup finishes asynchronously, so this call still returns null
            val callback = LanguagePairCallback(this, from, to, 0)
            val listener = TaskSuccessListener(callback, 1)
            task.addSuccessListener(MainExecutor.instance, listener)
            task.addFailureListener(TaskFailureListener(this, 1))
        }
        return null
    }

    /**
     * Setting the same value keeps the current translator; a new target closes it so the next
     * ensureTranslator builds one for the new pair.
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
