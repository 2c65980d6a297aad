/*
 * Builds per-install identifiers and reads small device facts. resolveId runs its lookup once on a
 * background IO scope and stores the outcome in resolved and cachedId. getDeviceId is a blocking
 * variant that keeps its own result in cachedUuid, so the two caches are separate and can hold
 * different values. Both hash the secure settings ID with an extra string into a name-based UUID.
 * Both fall back to a random UUID when that ID is missing, equals one rejected constant, or the
 * lookup throws. getCountryCode and fetchUrlContent share no state with the ID code.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.os.Environment
import android.provider.Settings
import android.telephony.TelephonyManager
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.net.URL
import java.nio.charset.Charset
import java.util.UUID
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

internal object DeviceIdentity {

    /**
     * Set only after a resolveId session has completed. From then on resolveId returns cachedId
     * without starting new work.
     */
    internal var resolved = false
    private var session: Deferred<String?>? = null
    internal var cachedId: String? = null
    private var cachedUuid: String? = null
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private val lazyFirst by lazy { File(Environment.getDataDirectory(), "/data/com.whatsapp") }
    private val lazySecond by lazy { File(Environment.getDataDirectory(), "/app") }

    suspend fun resolveId(context: Context?): String? {
        if (resolved) return cachedId
        val activeSession = session
        if (activeSession != null && activeSession.isActive) return activeSession.await()
        if (session?.isActive == true) return session?.await()
        // The lookup runs on the IO dispatcher under a SupervisorJob, so a failed session does not
        // cancel the scope for later calls. Callers that arrive while a session is active await
        // the same Deferred instead of starting another.
        val newSession = scope.async { resolveSuspend(context) }
        session = newSession
        val result = newSession.await()
        cachedId = result
        resolved = true
        return result
    }

    private suspend fun resolveSuspend(context: Context?): String {
        // Without a context there is no settings ID to hash, so each such call yields a fresh
        // random UUID.
        if (context == null) return UUID.randomUUID().toString()
        var deviceId: String? = null
        try {
            val setting = Settings.Secure.getString(context.contentResolver, "android_id")
            if (setting != null && "9774d56d682e549c" != setting) {
                // Appending the package name gives a different UUID for each app on a device with
                // the same settings ID.
                val resolvedId = setting + context.packageName
                deviceId = UUID.nameUUIDFromBytes(resolvedId.toByteArray(Charset.forName("utf8")))
                    .toString()
            }
        } catch (ex: Throwable) {
            // ignored
        }
        return deviceId ?: UUID.randomUUID().toString()
    }

    @JvmStatic
    fun getDeviceId(context: Context?, salt: String): String {
        // The first non-empty result is reused for the life of the process. A later call with a
        // different salt or context still gets the first value.
        cachedUuid?.let {
            if (it.isNotEmpty()) {
                return it
            }
        }
        val id = try {
            if (context != null) {
                val deviceId = Settings.Secure.getString(context.contentResolver, "android_id")
                if (deviceId == null || "9774d56d682e549c" == deviceId) {
                    UUID.randomUUID().toString()
                } else {
                    UUID.nameUUIDFromBytes((deviceId + salt).toByteArray(Charset.forName("utf8"))).toString()
                }
            } else {
                UUID.randomUUID().toString()
            }
        } catch (t: Throwable) {
            UUID.randomUUID().toString()
        }
        // A random fallback is cached too, so the value stays the same until the process restarts.
        val newValue = id
        cachedUuid = newValue
        return newValue
    }

    @JvmStatic
    @SuppressLint("HardwareIds")
    fun getCountryCode(context: Context): String? {
        try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // The SIM country is tried first. The network country is tried only when the SIM value
            // is not exactly two characters. Any exception during the lookup leads to null.
            var countryCode = tm.simCountryIso
            if (countryCode.isNotEmpty() && countryCode.length == 2) {
                return countryCode
            }
            countryCode = tm.networkCountryIso
            if (countryCode.isNotEmpty() && countryCode.length == 2) {
                return countryCode
            }
        } catch (e: Exception) {
        }

        return null
    }

    @JvmStatic
    fun fetchUrlContent(urlStr: String): String? {
        try {
            val url = URL(urlStr)
            // The connection is cast to HttpsURLConnection, so the URL is expected to use https.
            // Only IOException is caught below.
            val c = FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpsURLConnection
            c.allowUserInteraction = false
            c.instanceFollowRedirects = true
            c.requestMethod = "GET"
            c.connectTimeout = 2000
            c.connect()
            val status = c.responseCode

            // Only status 200 reads a body; any other status falls through and returns null.
            when (status) {
                200 -> {
                    val inputStream = c.inputStream
                    val br = BufferedReader(InputStreamReader(inputStream))
                    val sb = StringBuilder()
                    var line: String?
                    try {
                        while (br.readLine().also { line = it } != null) {
                            sb.append(line)
                            // Each line gets a trailing newline, so a body with lines a and b
                            // returns "a\nb\n" whatever line endings the server sent.
                            sb.append("\n")
                        }
                    } finally {
                        inputStream.close()
                        c.disconnect()
                    }
                    val content = sb.toString()
                    return content
                }
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        return null
    }
}
