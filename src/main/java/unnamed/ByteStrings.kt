package unnamed

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.ParcelFileDescriptor
import androidx.work.WorkerParameters
import java.io.File
import java.io.FileNotFoundException
import java.lang.reflect.InvocationTargetException
import java.security.MessageDigest
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.withContext
import kotlin.text.Charsets

/**
 * Which behaviour toString and close show depends on variant; the other overrides ignore it.
 */
class ByteStrings(
    val variant: Int
) : Provider, ConfigProvider, MessageView, ComponentCreator, FileDescriptorOpener, ByteArrayConverter,
    CacheKeyWriter, BitmapSource, FieldReader, ProgressListener, NameSource {

    /**
     * Both arguments are ignored; this constructor always produces variant 25.
     */
    constructor(host: NavigationHost, fragment: androidx.fragment.app.y) : this(25)

    override fun create2(configuration: ChipSelectionTracker): OpenHelper {
        val ctx = configuration.context
        val name = configuration.name
        val callback = configuration.callback
        return SqliteOpenHelperWrapper(
            ctx as Context,
            name as String,
            callback as BonusInfo,
            configuration.useNoBackupDirectory,
            configuration.allowDataLossOnRecovery
        )
    }

    override fun toString(): String {
        // Only variant 22 names itself after the executor; every other variant keeps the default
        // text.
        return when (variant) {
            22 -> "grpc-default-executor"
            else -> super.toString()
        }
    }

    suspend fun queryFlag(i: Int): Boolean {
        // Returns false when no provider is set; a provider that is not DailyLogFiles throws
        // ClassCastException.
        val p = (provider ?: return false) as DailyLogFiles
        return withContext(p.coroutineScope.coroutineContext, ExpiredFilesCleaner(i, p))
    }

    override fun getType(): Class<ParcelFileDescriptor> {
        return ParcelFileDescriptor::class.java
    }

    /**
     * Only casts, so anything other than a ByteArray throws ClassCastException.
     */
    override fun apply(o: Any?): ByteArray {
        return o as ByteArray
    }

    override fun onReset() {}

    override fun createExecutor(): Any {
        return Executors.newCachedThreadPool(ThreadFactories.named("grpc-default-executor-%d"))
    }

    override fun close(o: Any?) {
        // Variant 19 expects a ParcelFileDescriptor; every other variant treats the argument as an
        // ExecutorService.
        when (variant) {
            19 -> (o as ParcelFileDescriptor).close()
            else -> (o as ExecutorService).shutdown()
        }
    }

    override fun onFirstUse(key: ByteArray?, o: Any?, messageDigest: MessageDigest) {}

    override fun createBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    override fun getNullName(): String? {
        return null
    }

    override fun recycle(bitmap: Bitmap) {
        bitmap.recycle()
    }

    override fun fromBundle(task: ModelTask): Any? {
        val bundle = task.getPayload() as Bundle
        val intent = bundle.getParcelable<Intent>("notification_data")
        return if (intent != null) NotificationPayload(intent) else null
    }

    override fun createBitmapAlt(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    override fun onLevel(i: Int) {}

    @Throws(FileNotFoundException::class)
    override fun openFile(file: File): Any {
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    override fun onCount(l: Long, s: String) {}

    override fun onStop() {}

    override fun resolveExecutor(container: ItemBinding2): Any? {
        val o = container.get(QualifiedKey(ExecutorQualifier::class.java, Executor::class.java))
        return DispatcherFactory.from(o as Executor)
    }

    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun createWorker2(appContext: Context, workerClassName: String, workerParameters: WorkerParameters): BackgroundWorker {
        val clazz: Class<out BackgroundWorker>
        try {
            // asSubclass throws when the class is not a BackgroundWorker; the failure is logged,
            // then rethrown unchanged.
            clazz = Class.forName(workerClassName).asSubclass(BackgroundWorker::class.java)
        } catch (t: Throwable) {
            Logger5.get().error(WorkerFactoryConstants.TAG, "Invalid class: $workerClassName", t)
            throw t
        }
        val worker: BackgroundWorker
        try {
            // The worker class must declare a (Context, WorkerParameters) constructor.
            val constructor = clazz.getDeclaredConstructor(Context::class.java, WorkerParameters::class.java)
            val newInstance = constructor.newInstance(appContext, workerParameters)
            worker = newInstance as BackgroundWorker
        } catch (t: Throwable) {
            Logger5.get().error(WorkerFactoryConstants.TAG, "Could not instantiate $workerClassName", t)
            throw t
        }
        // A worker that has already run is refused, so each call must yield a fresh instance.
        if (worker.used) {
            throw IllegalStateException(
                "WorkerFactory (" + javaClass.name +
                        ") returned an instance of a ListenableWorker (" + workerClassName +
                        ") which has already been invoked. " +
                        "createWorker() must always return a new instance of a ListenableWorker."
            )
        }
        return worker
    }

    override fun runWithCallback(decoder: FieldDecoder, i: Int, o: Any?, i1: Int): Int {
        return decoder.decodeInt()
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getPackageSignatures(manager: PackageManager, packageName: String): Array<Signature>? {
        return manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
    }

    companion object {
        var provider: Logger2? = null
        var initialized: Boolean = false

        val VARIANT_1 = ByteStrings(1)
        val VARIANT_2 = ByteStrings(2)
        val VARIANT_3 = ByteStrings(3)
        val VARIANT_5 = ByteStrings(5)
        val VARIANT_6 = ByteStrings(6)
        val VARIANT_7 = ByteStrings(7)

        var sharedInstance: ByteStrings? = null

        @Synchronized
        fun ensureInstance() {
            // Synchronized so concurrent first callers still create only one instance.
            if (sharedInstance == null) {
                sharedInstance = ByteStrings(0)
            }
        }

        fun findPaymentTypeByCode(code: Int): PaymentType? {
            for (type in PaymentType.values()) {
                if (type.code == code) return type
            }
            return null
        }

        /**
         * Unknown codes fall back to DEFAULT, while findPaymentTypeByCode returns null instead.
         */
        fun findOrderStatusByCode(code: Int): OrderStatus {
            for (status in OrderStatus.values()) {
                if (status.code == code) return status
            }
            return OrderStatus.DEFAULT
        }

        fun createActivityPendingIntent(context: Context, intent: Intent, requestCode: Int): PendingIntent {
            val flags: Int
            // From API 31 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is added
            // there.
            if (Build.VERSION.SDK_INT >= 31) {
                flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                flags = PendingIntent.FLAG_UPDATE_CURRENT
            }
            return PendingIntent.getActivity(context, requestCode, intent, flags)
        }

        fun copyOfBytes(vararg data: Byte): ByteString {
            // Copied, so later writes to the caller's array do not change the ByteString.
            return ByteString(data.copyOf(data.size))
        }

        fun wrapBytes(bs: ByteArray): ByteString {
            AuctionUtil.check(bs.size, 0, bs.size)
            return ByteString(bs.copyOfRange(0, bs.size))
        }

        fun decodeBase64(s: String): ByteString? {
            var endIndex = s.length
            // Trailing padding and whitespace are dropped before the output is sized.
            while (endIndex > 0) {
                val c = s[endIndex - 1]
                if (c != '=' && c != '\n' && c != '\r' && c != ' ' && c != '\t') break
                endIndex--
            }
            // Each character carries 6 bits, e.g. 8 characters give 6 bytes; embedded whitespace
            // only makes this an overestimate.
            val out = ByteArray((endIndex.toLong() * 6L / 8L).toInt())
            var outCount = 0
            var inCount = 0
            var bitBuffer = 0
            for (i in 0 until endIndex) {
                val c = s[i]
                val pos: Int
                when {
                    c in 'A'..'Z' -> pos = c.toInt() - 65
                    c in 'a'..'z' -> pos = c.toInt() - 97 + 26
                    c in '0'..'9' -> pos = c.toInt() - 48 + 52
                    // Both the standard and the URL-safe alphabets are accepted.
                    c == '+' || c == '-' -> pos = 62
                    c == '/' || c == '_' -> pos = 63
                    // Whitespace inside the text is skipped; any other unknown character makes the
                    // whole result null.
                    c == '\n' || c == '\r' || c == ' ' || c == '\t' -> continue
                    else -> return null
                }
                bitBuffer = bitBuffer shl 6 or pos
                inCount++
                if (inCount % 4 == 0) {
                    out[outCount++] = (bitBuffer shr 16).toByte()
                    out[outCount++] = (bitBuffer shr 8).toByte()
                    out[outCount++] = bitBuffer.toByte()
                }
            }
            when (inCount % 4) {
                // One leftover character holds only 6 bits, too few for a byte, so the input is
                // rejected.
                1 -> return null
                // Two characters give 12 bits; e.g. "QQ" is 16 and 16, so 1040 shifted left 12
                // then right 16 gives 65, one byte.
                2 -> out[outCount++] = (bitBuffer shl 12 shr 16).toByte()
                // Three characters give 18 bits; shifting by 6 fills 24 bits, of which the top two
                // bytes are kept.
                3 -> {
                    bitBuffer = bitBuffer shl 6
                    out[outCount++] = (bitBuffer shr 16).toByte()
                    out[outCount++] = (bitBuffer shr 8).toByte()
                }
            }
            // The array is trimmed only when embedded whitespace made the size estimate too large.
            return if (outCount == out.size) {
                ByteString(out)
            } else {
                ByteString(out.copyOf(outCount))
            }
        }

        fun decodeHex(s: String): ByteString {
            // Odd lengths are rejected because each byte needs two hex digits.
            require(s.length % 2 == 0) { "Unexpected hex string: $s" }
            val bytes = ByteArray(s.length / 2)
            for (i in bytes.indices) {
                var high = HexDigits.decode(s[i * 2])
                high = high shl 4
                // The first character of each pair supplies the upper four bits, the second the
                // lower four.
                bytes[i] = (high + HexDigits.decode(s[i * 2 + 1])).toByte()
            }
            return ByteString(bytes)
        }

        fun fromUtf8(c: String): ByteString {
            val bs = ByteString(c.toByteArray(Charsets.UTF_8))
            // Keeps the source string alongside its encoded bytes.
            bs.utf8 = c
            return bs
        }
    }
}
