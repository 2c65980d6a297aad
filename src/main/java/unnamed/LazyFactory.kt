/*
 * Produces one of several values chosen by an integer kind: a Unit after reading a constant, a
 * wrapped request, an English locale, OkHttp clients, a device name, a device info dump or
 * compiled regular expressions. Each invoke builds a new value, so callers that want a single
 * instance have to keep the result themselves.
 */
package unnamed

import android.os.Build
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import okhttp3.OkHttpClient
import ru.seltetia.cydera.ui.screens.radar.RadarActivity

internal class LazyFactory(private val kind: Int) : () -> Any? {
    
    /**
     * The repository argument is not stored; this constructor only selects kind 1.
     */
    constructor(repository: OrderFeedbackRepository) : this(1)

    override fun invoke(): Any? = when (kind) {
        0 -> {
            RadarActivity.DEFAULT_ZERO
            Unit
        }
        1 -> BaseDataWrapper.wrapInRequest(RequestType.ROUTE)
        // Falls back to Locale.ENGLISH and then to the default locale if building the tag throws.
        2 -> try {
            Locale.forLanguageTag("en-US-POSIX")
        } catch (e: Throwable) {
            try {
                Locale.ENGLISH
            } catch (e: Throwable) {
                Locale.getDefault()
            }
        }

        // Short connect, write and read timeouts with no retry make calls on this client fail fast
        // rather than wait.
        3 -> OkHttpClient.Builder().run {
            connectTimeout(4, TimeUnit.SECONDS)
            writeTimeout(2, TimeUnit.SECONDS)
            readTimeout(2, TimeUnit.SECONDS)
            retryOnConnectionFailure(false)
            build()
        }

        5 -> OkHttpClient.Builder().build()

        6 -> {
            // Example: manufacturer xiaomi and model xiaomi 12 give xiaomi 12, while google and
            // pixel 7 give google pixel 7. An empty manufacturer with a non-empty model returns
            // the model, since any string contains the empty string.
            Build.MANUFACTURER.lowercase(Locale.ROOT).let { manufacturer ->
                Build.MODEL.lowercase(Locale.ROOT).let { model ->
                    when {
                        manufacturer.isEmpty() && model.isEmpty() -> ""
                        model.contains(manufacturer) -> model
                        else -> manufacturer + " " + model
                    }
                }
            }
        }
        // Builds one KEY=value line per Build field, with a trailing newline after the SDK line.
        7 -> buildString {
            append("FINGERPRINT=").append(Build.FINGERPRINT)
            append("\nMODEL=").append(Build.MODEL)
            append("\nMANUFACTURER=").append(Build.MANUFACTURER)
            append("\nBRAND=").append(Build.BRAND)
            append("\nDEVICE=").append(Build.DEVICE)
            append("\nBOARD=").append(Build.BOARD)
            append("\nHOST=").append(Build.HOST)
            append("\nPRODUCT=").append(Build.PRODUCT)
            append("\nHARDWARE=").append(Build.HARDWARE)
            append("\nSERIAL=").append(Build.SERIAL)
            append("\nTAGS=").append(Build.TAGS)
            append("\nSDK=").append(Build.VERSION.SDK_INT)
            append("\n")
        }

        // Matches an address-like string: allowed characters, an at sign, one or more dotted
        // labels and a letter-only last label.
        8 -> Pattern.compile("^[A-Z0-9a-z\\._%+-]+@([A-Za-z0-9-]+\\.)+[A-Za-z]+$")
        9 -> Pattern.compile("^(\\D\\d{3,4}\\D{2}|\\D{2}\\d{3})(\\d{2,3})$")
        10 -> Pattern.compile("^(\\d{3}\\D{2,3}|\\D\\d{3}\\D{2,3})(\\d{2,3})?$")
        else -> true
    }

}
