package unnamed

/*
 * Library-internal kind moved out of CallbackDispatcher: kind 2 hands the speech recognizer's
 * activity result to the map SDK's DefaultSpeechRecognizer through its obfuscated member. The SDK
 * class is not in the tree and nothing in the app builds this kind. This file stays out of the
 * build (rule 3 on left-out.txt).
 */

import ru.alneria.sdk.directory.DefaultSpeechRecognizer

fun CallbackDispatcher.onActivityResultLibrary(arg: Any?) {
        when (kind) {
            2 -> DefaultSpeechRecognizer.a(target as DefaultSpeechRecognizer, arg as ActivityResultData)
        }
}
