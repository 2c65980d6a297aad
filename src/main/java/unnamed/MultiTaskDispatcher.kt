/*
 * One class implements many single-method interfaces, and kind chooses what several of them do.
 * accept, apply, create and a(B0) switch on kind. Every other method behaves the same for every
 * kind. The argument type each branch casts to is fixed by its kind, and a mismatch throws
 * ClassCastException. The companion holds shared instances for kinds 15 to 19.
 */
package unnamed

import android.app.Activity
import android.database.sqlite.SQLiteDatabase
import android.util.Base64
import com.google.firebase.datatransport.TransportRegistrar
import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable
import java.io.ByteArrayOutputStream
import java.io.IOException
import moxy.OnDestroyListener

class MultiTaskDispatcher(val kind: Int) :
    ValueConsumer, Transformation2, ValueMapper, ConfigProvider, OnDestroyListener, DependencyFactory, InfoWindowAdapter, ValueFunction,
    ResultListener, ValuePredicate, FailureHandler, DataFunction, Provider, io.appmetrica.analytics.impl.ge, FunctionWithThrowable,
    io.appmetrica.analytics.impl.E6
{
    companion object {
        @JvmField
        val instance15 = MultiTaskDispatcher(15)
        @JvmField
        val instance16 = MultiTaskDispatcher(16)
        @JvmField
        val instance17 = MultiTaskDispatcher(17)
        @JvmField
        val instance18 = MultiTaskDispatcher(18)
        @JvmField
        val instance19 = MultiTaskDispatcher(19)
    }

    override fun a(b: io.appmetrica.analytics.impl.B0): io.appmetrica.analytics.impl.al {
        return when (kind) {
            25 -> io.appmetrica.analytics.impl.Xd.a(b)
            else -> io.appmetrica.analytics.impl.Xd.b(b)
        }
    }

    // Kind 1 expects a CacheEntry and only traces. Kind 2 and every other kind cast the argument
    // to Throwable and log its message.
    override fun accept(o: Any?) {
        when (kind) {
            1 -> {
                o as CacheEntry
                InAppLogger.trace()
            }
            2 -> InAppLogger.warn("Cache read error: ${(o as Throwable).message}")
            else -> InAppLogger.warn("Impressions store read fail: ${(o as Throwable).message}")
        }
    }

    // Any kind not listed below falls to the last branch, which treats the argument as an
    // Activity.
    override fun apply(o: Any?): Any? {
        return when (kind) {
            3 -> {
                val payload = o as MessagePayload
                // Details cases 0 to 3 pass through wrapped in Maybe. Any other case is traced and
                // mapped to NoValue.INSTANCE.
                when (CaseIndex.of(payload.content().detailsCase())) {
                    0, 1, 2, 3 -> Maybe.of(payload)
                    else -> {
                        InAppLogger.trace()
                        NoValue.INSTANCE
                    }
                }
            }
            5 -> {
                val input = o as ProtoRecord
                val encoder = RecordEncoders.encoder
                val byteArrayOutputStream = ByteArrayOutputStream()
                // An IOException is swallowed, so the result holds whatever bytes were written
                // before the failure. That may be an empty array.
                try {
                    encoder.encode(input, byteArrayOutputStream)
                } catch (ignored: IOException) {
                }
                byteArrayOutputStream.toByteArray()
            }
            10 -> {
                o as List<*>
                null
            }
            11 -> {
                val apply = o as SQLiteDatabase
                // The join keeps only contexts that have at least one event. distinct collapses
                // contexts that have many events into one row.
                val rawQuery = apply.rawQuery(
                    "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                    arrayOf()
                )
                val arrayList = ArrayList<Any?>()
                try {
                    while (rawQuery.moveToNext()) {
                        val builder = ContextBuilders.newBuilder()
                        builder.setBackendName(rawQuery.getString(1))
                        builder.priority = PriorityCodes.fromCode(rawQuery.getInt(2))
                        val string = rawQuery.getString(3)
                        // Extras are stored as Base64 text and decoded with flag 0. A null column
                        // gives null extras, not an empty array.
                        builder.extras = if (string == null) null else Base64.decode(string, 0)
                        arrayList.add(builder.build())
                    }
                } finally {
                    // The cursor is closed even when building a row throws, for example on text
                    // that is not valid Base64.
                    rawQuery.close()
                }
                arrayList
            }
            // Kind 20 returns the byte array itself, unchanged.
            20 -> o as ByteArray
            else -> io.appmetrica.analytics.impl.fn.b(o as Activity)
        }
    }

    override fun onResult(result: OperationResult) {
    }

    // Every MapItem is accepted.
    override fun accepts(item: MapItem): Boolean {
        return true
    }

    // get throws IllegalStateException for every kind.
    override fun get(): Any? {
        throw IllegalStateException()
    }

    override fun onDestroy() {
        LifecycleCleanup.release()
    }

    override fun create(container: DependencyContainer): Any? {
        return when (kind) {
            22 -> TransportRegistrar.c(container)
            23 -> TransportRegistrar.b(container)
            else -> TransportRegistrar.a(container)
        }
    }

    // Negates the Boolean argument. A null or non-Boolean argument throws.
    override fun test(o: Any?): Boolean {
        return !(o as Boolean)
    }

    override fun a(e: Throwable): Boolean {
        return io.appmetrica.analytics.impl.l2.a(e)
    }

    override fun a(e: Exception) {
    }
}
