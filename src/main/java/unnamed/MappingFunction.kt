/*
 * A single function object whose behavior is fixed by kind at construction. Each call casts the
 * argument to the type that kind expects, then returns a name, an id string, a flag, a code or
 * Unit. Kind 20 ignores its argument, and kind 22 writes into a remote config settings builder. An
 * argument of the wrong type throws ClassCastException, and a kind with no branch throws
 * UnsupportedOperationException.
 */
package unnamed

import android.content.DialogInterface
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import ru.seltetia.cydera.ui.view.MMessageBox

class MappingFunction(val kind: Int) : (Any?) -> Any? {
    override fun invoke(idx: Any?): Any? {
        // Kinds 0 and 1 give the same result, and so do kinds 2 and 3.
        when (kind) {
            0 -> {
                return (idx as CarOption).name
            }

            1 -> {
                return (idx as CarOption).name
            }

            2 -> {
                return (idx as TgfOrder).orderId.toString()
            }

            3 -> {
                return (idx as TgfOrder).orderId.toString()
            }

            4 -> {
                val item = idx as TgfOrder
                // An order with id 42 gives "42 " followed by its status's string form.
                return "${item.orderId} ${item.status}"
            }

            5 -> {
                return (idx as Endpoint).host.toString()
            }

            6 -> {
                // Kinds 6, 12, 15, 16 and 21 only check the argument's type and return Unit.
                idx as Int
                return Unit
            }

            7 -> {
                idx as TaskConfig
                return true
            }

            8 -> {
                val info = idx as AppNotificationInfo
                // True when isActive reports false for the current time, given when the
                // notification was shown.
                return !info.appNotificationEntity.lifetime.isActive(System.currentTimeMillis(), info.showedTimeAtMillis)
            }

            9 -> {
                // True only for a TaskConfig whose key matches exactly.
                return (idx as TaskConfig).key == "price_api_error_notification_tag"
            }

            10 -> {
                return (idx as ServiceType).code
            }

            11 -> {
                val region = idx as CityRegion
                // The name and category are joined by a single space.
                return "${region.name} ${region.category}"
            }

            12 -> {
                idx as DialogInterface
                return Unit
            }

            14 -> {
                return (idx as QuoteBase).tokenPriceClean
            }

            15 -> {
                idx as String
                return Unit
            }

            16 -> {
                idx as DgisLogMessage
                return Unit
            }

            17 -> {
                var message = idx as ChatMessage
                // Messages that are not a DataHolder, or that carry other data, are returned
                // unchanged.
                if (message is DataHolder) {
                    // Translatable payloads are marked as being translated
                    val data = message.data
                    if (data is TranslatedText) {
                        // copy keeps the other TranslatedText fields, clears any earlier
                        // translation and raises the in-progress flag.
                        message = message.withData(data.copy(translated = false, translateInProgress = true, translation = null))
                    }
                }
                return message
            }

            18 -> {
                return (idx as OrderField).name
            }

            20 -> {
                // The argument is never cast or read, so any input, null included, gives 250L.
                return 250L
            }

            21 -> {
                idx as MMessageBox
                return Unit
            }

            22 -> {
                val settings = idx as com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings.Builder
                val minimumIntervalUnit: TimeUnit = TimeUnit.HOURS
                val minimumIntervalDuration: Long = 1L

                // Sanity check for minimumInterval
                settings.minimumFetchIntervalInSeconds = let {
                    // One hour converts to 3600, which becomes the builder's minimum fetch
                    // interval in seconds.
                    val minimumIntervalInMillis = minimumIntervalUnit.toSeconds(minimumIntervalDuration)
                    // A negative value would throw IllegalArgumentException before the builder is
                    // touched.
                    require(minimumIntervalInMillis >= 0) {
                        "Minimum interval between fetches has to be a non-negative number. $minimumIntervalInMillis is an invalid argument"
                    }
                    minimumIntervalInMillis
                }

                return Unit
            }

            23 -> {
                return (idx as InternalOrderStatus).code.toString()
            }

            // Kinds 13 and 19 (kotlinx.coroutines dispatcher-key casts) and 24 and up (kotlin.time
            // unit parsing) are library internals, in MappingFunctionInternals.kt.
            else -> throw UnsupportedOperationException("MappingFunction($kind)")
        }
    }
}
