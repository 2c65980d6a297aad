// Stand-in for ML Kit's on-device translation (com.google.mlkit.nl.translate: Translation, Translator,
// TranslatorOptions, TranslateLanguage): no translation model can be had, so downloading one and
// translating both fail.
package com.google.mlkit.nl.translate

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.Closeable
import java.util.Locale

object TranslateLanguage {
    /** The language code of a BCP-47 tag, e.g. "de" for "de-AT"; null for an empty tag. */
    @JvmStatic
    fun fromLanguageTag(languageTag: String): String? =
        Locale.forLanguageTag(languageTag).language.takeIf { it.isNotEmpty() }
}

class TranslatorOptions private constructor(val sourceLanguage: String, val targetLanguage: String) {
    class Builder {
        private var source = ""
        private var target = ""

        fun setSourceLanguage(language: String) = apply { source = language }

        fun setTargetLanguage(language: String) = apply { target = language }

        fun build() = TranslatorOptions(source, target)
    }
}

interface Translator : Closeable {
    fun downloadModelIfNeeded(): Task<Void>

    fun translate(text: String): Task<String>

    override fun close()
}

object Translation {
    @JvmStatic
    fun getClient(options: TranslatorOptions): Translator = object : Translator {
        override fun downloadModelIfNeeded(): Task<Void> =
            Tasks.forException(IllegalStateException("No translation model for ${options.sourceLanguage}-${options.targetLanguage}"))

        override fun translate(text: String): Task<String> =
            Tasks.forException(IllegalStateException("No translation model for ${options.sourceLanguage}-${options.targetLanguage}"))

        override fun close() {}
    }
}
