// Stand-in for ML Kit's language identification client (com.google.mlkit.nl.languageid.LanguageIdentification
// and LanguageIdentifier): it identifies no language, so every text reads as undetermined ("und").
package com.google.mlkit.nl.languageid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.Closeable

interface LanguageIdentifier : Closeable {
    fun identifyLanguage(text: String): Task<String>

    override fun close()

    companion object {
        const val UNDETERMINED_LANGUAGE_TAG = "und"
    }
}

object LanguageIdentification {
    @JvmStatic
    fun getClient(): LanguageIdentifier = object : LanguageIdentifier {
        override fun identifyLanguage(text: String): Task<String> = Tasks.forResult(LanguageIdentifier.UNDETERMINED_LANGUAGE_TAG)

        override fun close() {}
    }
}
