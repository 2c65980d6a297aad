/*
 * Reads a whole file and decrypts each '|'-terminated segment with a key from DailyLogFiles. It
 * returns the decrypted segments as newline-ended lines, or null if reading fails.
 */
package unnamed

import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import kotlin.text.Charsets

class ReadDecryptedFileLambda(
    private val file: File,
    private val decoder: DailyLogFiles,
) : suspend (TaskScope) -> String? {

    override suspend fun invoke(scope: TaskScope): String? {
        return try {
            val sb = StringBuilder()
            val reader = FileReader(file)
            val bufferedReader = BufferedReader(reader)
            val text = reader.readText()
            var index = 0
            var i = 0

            // Each segment ending in '|' is decrypted and written as one line
            while (i < text.length) {
                val ch = text[i]
                if (ch == '|') {
                    val key = decoder.signingKey
                    val segment = text.substring(index, i)
                    val decrypted = try {
                        // The key's UTF-8 bytes serve as the key, and their first 16 bytes serve
                        // as the IV; a key shorter than 16 bytes throws here, and that segment is
                        // dropped.
                        val keyBytes = key.toByteArray(Charsets.UTF_8)
                        val ivBytes = keyBytes.copyOfRange(0, 16)
                        val dataBytes = segment.toByteArray(Charsets.UTF_8)
                        CipherUtils.decryptBytes(ivBytes, keyBytes, dataBytes)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    if (decrypted != null) {
                        sb.append("$decrypted\n")
                    }
                    // The next segment starts after the separator, and text after the last '|' is
                    // never decrypted, so "a|b|c" yields at most two lines.
                    index = i + 1
                }
                i++
            }
            reader.close()
            bufferedReader.close()
            val result = sb.toString()
            sb.clear()
            result
        } catch (e: Throwable) {
            null
        }
    }
}
