/*
 * Holds an AES key, restored from prefs and mirrored back to them, and uses it to wrap outgoing
 * query params and unwrap incoming responses. decrypt peels layers recursively. "~=" payloads are
 * AES-decrypted with the current key, then the previous one. "zlib"-prefixed strings have their
 * fourth "|" field base64-decoded and inflated, and the result is fed back in until no known
 * prefix remains. encrypt chooses the wire form from the ConsentLevel and falls back to TURNOVERS
 * encoding when no usable key or ciphertext exists. ensureKey lets only one caller launch
 * generateKey, and repeated failures switch AES off until keyTtlMillis has passed.
 */
package unnamed

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.zip.DataFormatException
import java.util.zip.Inflater
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

class NetworkCrypto(
    val cryptoRepository: CryptoRepository,
    val prefs: AesKeyPrefs,
    val logger: Logger
) : DecryptorHolder {
    /**
     * When AES was switched off, in epoch ms; 0 lets encrypt re-enable AES on its next call.
     */
    var disabledAt = 0L
    /**
     * Key in use before the last clearKey, tried as a fallback for responses still encrypted with
     * it.
     */
    var previousKey: String? = null
    var keyJob: Deferred<Boolean>? = null
    /**
     * Claimed with getAndSet in ensureKey so that only one caller launches the generateKey job.
     */
    val keyGenerating = AtomicBoolean(false)
    var aesKeyId: String?
    var aesKey: String?
    var aesEnabled = true
    /**
     * Counts consecutive decrypt failures; the third one switches AES off.
     */
    val failCount = AtomicInteger(0)
    val keyRequestCount = AtomicInteger(0)
    var keyExpiry = 0L
    /**
     * SupervisorJob keeps one failed child from cancelling the scope, and the empty handler drops
     * uncaught exceptions from children.
     */
    val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> }
    )

    init {
        aesKey = prefs.aesKey
        aesKeyId = prefs.aesKeyId
        keyExpiry = prefs.aesKeyValidTo
    }

    /**
     * hasValidKey is false afterwards; if aesKey was already null, previousKey is set to null as
     * well.
     */
    fun clearKey() {
        previousKey = aesKey
        aesKey = null
        prefs.aesKey = null
        aesKeyId = null
        prefs.aesKeyId = null
        keyExpiry = 0L
        prefs.aesKeyValidTo = 0L
        logger.log("NetworkCrypto", "clearAesKey")
    }

    @Throws(IOException::class, DataFormatException::class)
    fun decrypt(response: String): String? {
        if (response.startsWith("~=")) {
            val payload = response.substring(2)
            val currentKey = aesKey
            // The current key is tried first; a null key or a failed decryption falls through to
            // previousKey.
            var decrypted = if (currentKey != null) {
                decryptWithKey(currentKey, payload)
            } else {
                logger.log("NetworkCrypto", "key is null")
                null
            }
            if (decrypted == null) {
                logger.log("NetworkCrypto", "trying prev key")
                val prevKey = previousKey
                decrypted = if (prevKey != null) decryptWithKey(prevKey, payload) else null
            }
            if (decrypted == null) {
                logger.log("NetworkCrypto", "can't decrypt")
                // Once a failure has cleared the key, a later failure also loses previousKey,
                // because clearKey copies the already-null aesKey.
                clearKey()
                // For example, three undecryptable responses in a row set aesEnabled to false,
                // stamp disabledAt and reset the counter.
                if (failCount.incrementAndGet() >= 3) {
                    aesEnabled = false
                    disabledAt = System.currentTimeMillis()
                    failCount.set(0)
                }
                return null
            }
            failCount.set(0)
            // The decrypted text may itself be zlib-wrapped, so it is passed through decrypt
            // again.
            return decrypt(decrypted)
        }

        if (response.startsWith("zlib", false)) {
            val parts = response.split("|")

            // With fewer than four fields the string is not unpacked and is returned unchanged
            // below.
            if (parts.size >= 4) {
                val base64Body = parts[3]
                // Flag 2 is Base64.NO_WRAP.
                val compressed = Base64.decode(base64Body.toByteArray(Charsets.UTF_8), 2)
                val inflater = Inflater()
                inflater.setInput(compressed)
                val output = ByteArrayOutputStream(compressed.size)
                val buffer = ByteArray(1024)
                try {
                    while (!inflater.finished()) {
                        val count = inflater.inflate(buffer)
                        // A zero-byte inflate that still needs input or a dictionary means
                        // truncated data; throwing here prevents an endless loop.
                        if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                            throw DataFormatException("incomplete zlib data")
                        }
                        output.write(buffer, 0, count)
                    }
                } finally {
                    // Releases the inflater's native memory even when inflation throws.
                    inflater.end()
                }
                output.close()

                val decompressed = try {
                    output.toString("UTF-8")
                } catch (_: UnsupportedEncodingException) {
                    null
                }

                if (decompressed != null) {
                    return decrypt(decompressed)
                }
                return null
            }
        }

        return response
    }

    // Returns null when the payload can't be decrypted with the given key
    private fun decryptWithKey(key: String, payload: String): String? {
        return try {
            val keyBytes = key.toByteArray(Charsets.UTF_8)
            // The IV is the first 16 UTF-8 bytes of the key, so a shorter key throws here and the
            // method returns null.
            val ivBytes = keyBytes.copyOfRange(0, 16)
            val dataBytes = payload.toByteArray(Charsets.UTF_8)
            CipherUtils.decryptBytes(ivBytes, keyBytes, dataBytes)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    suspend fun encrypt(data: QueryParams, mode: ConsentLevel): QueryParams {
        if (mode == ConsentLevel.NO) return data

        var encrypted = data
        val text = encrypted.toString()

        if (mode == ConsentLevel.AES) {
            // AES comes back when disabledAt is 0 or more than keyTtlMillis has passed, e.g. off
            // at t, back on at t + 61 s.
            if (!aesEnabled && (disabledAt == 0L || System.currentTimeMillis() - disabledAt > keyTtlMillis)) {
                aesEnabled = true
                logger.log("NetworkCrypto", "aesEnabled = true")
            }
            if (!aesEnabled) return data
            if (!hasValidKey() && !ensureKey()) return data
            // Checked again because ensureKey's true result comes from the job, while only the key
            // fields decide whether the key is usable.
            if (!hasValidKey()) return data

            val key = aesKey
            val keyId = aesKeyId
            val result = QueryParams()
            if (key != null) {
                val encryptedText = TextCodec.encryptAes(key, text)
                if (encryptedText != null && keyId != null) {
                    result.level = ConsentLevel.AES
                    result.putString("cr_key", keyId)
                    result.putString("cr_data", encryptedText)
                    encrypted = result
                } else {
                    result.level = ConsentLevel.TURNOVERS
                    result.putString("*", TextCodec.encodeString2(text))
                    encrypted = result
                }
            } else {
                result.level = ConsentLevel.TURNOVERS
                result.putString("*", TextCodec.encodeString2(text))
                encrypted = result
            }
            return encrypted
        }

        if (mode == ConsentLevel.TURNOVERS) {
            val result = QueryParams()
            result.level = ConsentLevel.TURNOVERS
            result.putString("*", TextCodec.encodeString2(text))
            return result
        }

        // Levels other than NO, AES and TURNOVERS pass through unchanged.
        return encrypted
    }

    suspend fun ensureKey(): Boolean {
        // Once two or more key requests are counted, the counter is reset and AES is switched off
        // instead of asking again.
        if (keyRequestCount.get() >= 2) {
            keyRequestCount.set(0)
            aesEnabled = false
            disabledAt = System.currentTimeMillis()
            return false
        }

        // If another caller is generating a key, this call waits 250 ms, then returns true if a
        // valid key appeared or waits on that caller's job.
        if (keyGenerating.get()) {
            delay(250L)
            if (hasValidKey()) {
                return true
            }
            val job = keyJob
            if (job != null) {
                return job.await()
            }
        }

        val job = keyJob
        if (job == null || !job.isActive) {
            // Only the caller that flips keyGenerating from false to true starts a new job; the
            // others await the existing one.
            if (!keyGenerating.getAndSet(true)) {
                logger.log("NetworkCrypto", "generateKey")
                keyJob = scope.async { generateKey() }
            }
        }

        // With no job to await, the call repeats itself.
        return keyJob?.await() ?: ensureKey()
    }

    fun hasValidKey(): Boolean {
        // A key counts as valid only if the key and its id are both non-empty and keyExpiry is
        // strictly later than now.
        if (aesKey?.isNotEmpty() == true &&
            aesKeyId?.isNotEmpty() == true &&
            keyExpiry - System.currentTimeMillis() > 0L
        ) {
            return true
        }
        return false
    }

    companion object {
        /**
         * One minute, used as the AES switch-off period in encrypt.
         */
        val keyTtlMillis = TimeUnit.MINUTES.toMillis(1L)
    }
}
