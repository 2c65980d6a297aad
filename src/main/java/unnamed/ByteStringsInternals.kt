/*
 * These ByteStrings extensions cover several separate roles: building a SQLite open helper from a
 * configuration, creating and recycling bitmaps, opening files as read-only descriptors, supplying
 * and closing an executor, creating WorkManager workers by reflection, and building ByteString
 * values from raw bytes, Base64, hex or UTF-8 text. They share no state except the receiver's
 * variant, which decides what close releases. The ByteString factories copy their input, so
 * callers can still change their own arrays afterwards.
 */
package unnamed

import androidx.work.Logger
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.ParcelFileDescriptor
import androidx.work.WorkerParameters
import android.content.Context
import java.io.File
import java.io.FileNotFoundException
import java.lang.reflect.InvocationTargetException
import java.security.MessageDigest
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.text.Charsets

// Moved aside from ByteStrings (rule 3): the library roles R8 merged into it (Room's open helper
// factory, Glide's bitmap pool and file-descriptor loader, a gRPC executor pool, Firebase
// component factories, WorkManager's worker factory, a protobuf field reader and okio's ByteString
// factories). Nothing in the app calls them; they need the library types they name (OpenHelper,
// ChipSelectionTracker, ThreadFactories, ModelTask, NotificationPayload, QualifiedKey,
// DispatcherFactory, BackgroundWorker, FieldDecoder, ByteString, HexDigits, AuctionUtil) and the
// interfaces ByteStrings implemented (Provider, ConfigProvider, MessageView, ComponentCreator,
// FileDescriptorOpener, ByteArrayConverter, CacheKeyWriter, BitmapSource, FieldReader,
// ProgressListener, NameSource). PathUtils and Base64Tables call fromUtf8.

fun byteStringsOf(host: NavigationHost, fragment: androidx.fragment.app.y): ByteStrings = ByteStrings(25)

/**
 * Passes the configuration's context, name, callback and both recovery flags on unchanged; a
 * configuration holding other types fails the casts with ClassCastException.
 */
fun ByteStrings.create2(configuration: ChipSelectionTracker): OpenHelper {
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

fun ByteStrings.getType(): Class<ParcelFileDescriptor> {
    return ParcelFileDescriptor::class.java
}

fun ByteStrings.apply(o: Any?): ByteArray {
    return o as ByteArray
}

fun ByteStrings.onReset() {}

fun ByteStrings.createExecutor(): Any {
    return Executors.newCachedThreadPool(ThreadFactories.named("grpc-default-executor-%d"))
}

/**
 * Variant 19 treats the object as a file descriptor, and any other variant as an executor service;
 * shutdown lets queued tasks finish but accepts no new ones.
 */
fun ByteStrings.close(o: Any?) {
    when (variant) {
        19 -> (o as ParcelFileDescriptor).close()
        else -> (o as ExecutorService).shutdown()
    }
}

fun ByteStrings.onFirstUse(key: ByteArray?, o: Any?, messageDigest: MessageDigest) {}

fun ByteStrings.createBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap {
    return Bitmap.createBitmap(width, height, config)
}

fun ByteStrings.getNullName(): String? {
    return null
}

fun ByteStrings.recycle(bitmap: Bitmap) {
    bitmap.recycle()
}

/**
 * Yields null when the payload bundle has no "notification_data" intent.
 */
fun ByteStrings.fromBundle(task: ModelTask): Any? {
    val bundle = task.getPayload() as Bundle
    val intent = bundle.getParcelable<Intent>("notification_data")
    return if (intent != null) NotificationPayload(intent) else null
}

fun ByteStrings.createBitmapAlt(width: Int, height: Int, config: Bitmap.Config): Bitmap {
    return Bitmap.createBitmap(width, height, config)
}

fun ByteStrings.onLevel(i: Int) {}

/**
 * A missing or unreadable file raises FileNotFoundException instead of returning null.
 */
@Throws(FileNotFoundException::class)
fun ByteStrings.openFile(file: File): Any {
    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
}

fun ByteStrings.onCount(l: Long, s: String) {}

fun ByteStrings.onStop() {}

/**
 * Finds the Executor registered under ExecutorQualifier in the container and adapts it for
 * coroutines.
 */
fun ByteStrings.resolveExecutor(container: ItemBinding2): Any? {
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
/**
 * Works in two steps, resolving the class and then calling its (Context, WorkerParameters)
 * constructor; each failure is logged with the class name and rethrown.
 */
fun ByteStrings.createWorker2(appContext: Context, workerClassName: String, workerParameters: WorkerParameters): BackgroundWorker {
    val clazz: Class<out BackgroundWorker>
    try {
        clazz = Class.forName(workerClassName).asSubclass(BackgroundWorker::class.java)
    } catch (t: Throwable) {
        Logger.get().error(WorkerFactoryConstants.TAG, "Invalid class: $workerClassName", t)
        throw t
    }
    val worker: BackgroundWorker
    try {
        val constructor = clazz.getDeclaredConstructor(Context::class.java, WorkerParameters::class.java)
        val newInstance = constructor.newInstance(appContext, workerParameters)
        worker = newInstance as BackgroundWorker
    } catch (t: Throwable) {
        Logger.get().error(WorkerFactoryConstants.TAG, "Could not instantiate $workerClassName", t)
        throw t
    }
    // A worker that has already been used is rejected, because every call must hand out a new
    // instance.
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

fun ByteStrings.runWithCallback(decoder: FieldDecoder, i: Int, o: Any?, i1: Int): Int {
    return decoder.decodeInt()
}

/**
 * Copies the array, so later changes to the caller's bytes do not reach the ByteString.
 */
fun ByteStrings.Companion.copyOfBytes(vararg data: Byte): ByteString {
    return ByteString(data.copyOf(data.size))
}

fun ByteStrings.Companion.wrapBytes(bs: ByteArray): ByteString {
    AuctionUtil.check(bs.size, 0, bs.size)
    return ByteString(bs.copyOfRange(0, bs.size))
}

fun ByteStrings.Companion.decodeBase64(s: String): ByteString? {
    var endIndex = s.length
    // Drops trailing '=' padding and whitespace first; for "TQ==", endIndex ends at 2.
    while (endIndex > 0) {
        val c = s[endIndex - 1]
        if (c != '=' && c != '\n' && c != '\r' && c != ' ' && c != '\t') break
        endIndex--
    }
    // Upper bound on the output size: each character carries 6 bits, so 2 characters give 1 byte.
    // The Long arithmetic keeps large lengths from overflowing.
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
            // Both the standard and the URL-safe alphabets are accepted, so '+'/'-' and '/'/'_'
            // decode alike.
            c == '+' || c == '-' -> pos = 62
            c == '/' || c == '_' -> pos = 63
            c == '\n' || c == '\r' || c == ' ' || c == '\t' -> continue
            else -> return null
        }
        // Each character shifts in 6 bits; after every 4 characters the low 24 bits hold 3 bytes,
        // and toByte keeps only the low 8 bits of each shift.
        bitBuffer = bitBuffer shl 6 or pos
        inCount++
        if (inCount % 4 == 0) {
            out[outCount++] = (bitBuffer shr 16).toByte()
            out[outCount++] = (bitBuffer shr 8).toByte()
            out[outCount++] = bitBuffer.toByte()
        }
    }
    when (inCount % 4) {
        // A single leftover character gives only 6 bits, which cannot form a byte.
        1 -> return null
        // Two characters give 12 bits, and the top 8 of them are the byte: for T=19 and Q=16 the
        // buffer is 1232, 1232 shl 12 shr 16 = 77.
        2 -> out[outCount++] = (bitBuffer shl 12 shr 16).toByte()
        3 -> {
            // Three characters give 18 bits; shifting by 6 aligns them to 24 so the first two
            // bytes come out as usual.
            bitBuffer = bitBuffer shl 6
            out[outCount++] = (bitBuffer shr 16).toByte()
            out[outCount++] = (bitBuffer shr 8).toByte()
        }
    }
    // Whitespace inside the text makes the estimate too large, so the array is trimmed only when
    // fewer bytes were written.
    return if (outCount == out.size) {
        ByteString(out)
    } else {
        ByteString(out.copyOf(outCount))
    }
}

fun ByteStrings.Companion.decodeHex(s: String): ByteString {
    // An odd length cannot pair into bytes and throws IllegalArgumentException.
    require(s.length % 2 == 0) { "Unexpected hex string: $s" }
    val bytes = ByteArray(s.length / 2)
    for (i in bytes.indices) {
        // The first digit is the high nibble: "1f" gives (1 shl 4) + 15 = 31.
        var high = HexDigits.decode(s[i * 2])
        high = high shl 4
        bytes[i] = (high + HexDigits.decode(s[i * 2 + 1])).toByte()
    }
    return ByteString(bytes)
}

fun ByteStrings.Companion.fromUtf8(c: String): ByteString {
    val bs = ByteString(c.toByteArray(Charsets.UTF_8))
    // Keeps the source text alongside its bytes in the utf8 field.
    bs.utf8 = c
    return bs
}
