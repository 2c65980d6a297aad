/*
 * Implements the behaviour a MultiTypeHolder carries for each type number. Each init overload
 * fills the untyped slots primary, secondary and extra for one type, and the later extensions cast
 * those slots back to what that init stored, so the init used decides which extensions can run
 * without a ClassCastException. The main paths are: query params and headers go to executeGet,
 * which builds the URL and returns an HttpResponse; a method name and parameter types go through
 * findMethod and then one of the invoke variants; text goes through a trie walk in process, which
 * checks hasGlyph before handing each match to a callback. The companion object holds the
 * stateless helpers that these extensions reuse.
 */
package unnamed

import androidx.viewbinding.ViewBinding
import android.content.Context
import android.os.Handler
import android.os.SystemClock
import android.text.Editable
import android.text.Selection
import android.util.Log
import android.view.Choreographer
import android.view.KeyEvent
import android.view.Surface
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.card.MaterialCardView
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader
import java.io.UnsupportedEncodingException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.math.BigInteger
import java.net.URL
import java.net.URLEncoder
import java.nio.ByteBuffer
import java.security.SecureRandom
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.CancellationException
import java.util.concurrent.Future
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSocket
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.main.PromoButton

/*
 * Rule 3: the library roles R8 merged into MultiTypeHolder, moved here verbatim (constructors,
 * overrides and the companion written as extensions/an object): Crashlytics' settings HTTP GET
 * (kind 14, buildQueryUrl, persistSessionId), emoji2's EmojiProcessor (kind 11, process,
 * hasGlyph, deleteSpanAtCursor), OkHttp's OptionalMethod (findMethod, invoke*), a Guava-style
 * toString helper (kind 26), androidx.lifecycle's ServiceLifecycleDispatcher (kind 21, dispatch),
 * a Choreographer frame callback (kind 3), CameraX surface and session futures (kinds 5 and 19,
 * onSuccess/onFailure/onComplete), the transport BackendContext builder and ML Kit translate
 * logging. Nothing in the app builds a MultiTypeHolder for these roles (LifecycleService is
 * rule 3 too); the app uses the view bindings, the progress and calls-permission dialogs (kinds 0
 * and 20), the map paddings (kind 10) and the key exchange prime (kind 16).
 * This file stays out of the build.
 */

internal object MultiTypeHolderCompanion {
    @JvmField
    val emptyHolder = HolderFactory(0)

    @JvmField
    val oneHolder = SortComparator(1)

    @JvmStatic
    @Throws(UnsupportedEncodingException::class)
    fun buildQueryUrl(auth: String, params: HashMap<String, String?>): String {
        var sbParams = StringBuilder()

        val it = params.entries.iterator()
        // The first entry is read before any hasNext check, so params must hold at least one
        // entry.
        val entry = it.next()
        sbParams.append(entry.key).append("=").append(if (null != entry.value) URLEncoder.encode(entry.value, "UTF-8") else "")

        while (it.hasNext()) {
            val entry = it.next()
            sbParams.append("&").append(entry.key).append("=").append(if (null != entry.value) URLEncoder.encode(entry.value, "UTF-8") else "")
        }


        var planParams = sbParams.toString()
        if (planParams.isEmpty()) return auth;

        // An auth that already ends in '&' gets the pairs with no extra separator.
        return if (auth.contains("?")) {
            if (!auth.endsWith("&")) {
                planParams = "&$planParams"
            }
            auth + planParams
        } else auth + "?" + planParams
    }

    /**
     * Removes a whole DeletableSpan in one key press and returns true if it did. A press with
     * modifier keys, a missing selection or a non-empty selection returns false.
     */
    @JvmStatic
    fun deleteSpanAtCursor(editable: Editable, event: KeyEvent, isErase: Boolean): Boolean {

        if (KeyEvent.metaStateHasNoModifiers(event.metaState)) {
            val selectionStart = Selection.getSelectionStart(editable)
            val selectionEnd = Selection.getSelectionEnd(editable)
            if (selectionStart != -1 && selectionEnd != -1) {
                if (selectionStart == selectionEnd) {

                    val spans = editable.getSpans(selectionStart, selectionEnd, DeletableSpan::class.java)
                    if (spans != null && spans.size > 0) {
                        for (span in spans) {
                            val spanStart = editable.getSpanStart(span)
                            val spanEnd = editable.getSpanEnd(span)
                            // Deletion applies when a forward erase starts at the span's start,
                            // when a backspace is at the span's end, or when the cursor is
                            // strictly inside the span. For example, with span [3,7) and the
                            // cursor at 7, a backspace deletes 3..7. Only the first matching span
                            // is deleted.
                            if ((isErase && spanStart == selectionStart) || (!isErase && spanEnd == selectionStart) || selectionStart > spanStart && selectionStart < spanEnd) {
                                editable.delete(spanStart, spanEnd)
                                return true
                            }
                        }
                    }
                }
            }
        }
        return false
    }


    /**
     * Returns the public method of the first public class in the hierarchy, null otherwise.
     */
    @JvmStatic
    fun findPublicMethod(c: Class<*>?, auth: String?, parameterTypes: Array<Class<*>?>?): Method? {
        // Non-public classes are skipped by recursing into the superclass. A null class, which is
        // reached past the root, returns null.
        if (c != null) {
            val method: Method
            try {
                if (!Modifier.isPublic(c.modifiers)) {
                    return findPublicMethod(c.superclass, auth, parameterTypes)
                }
                // A null parameter-type array is treated as a no-argument lookup.
                method = c.getMethod(auth, *(parameterTypes ?: emptyArray()))
            } catch (e: NoSuchMethodException) {
                return null
            }
            if (Modifier.isPublic(method.modifiers)) {
                return method
            }
        }
        return null
    }


    /**
     * Persist a session ID so that components from latter sessions can fetch it.
     */
    @JvmStatic
    fun persistSessionId(
        crashlyticsFilesManager: ItemTemplateContentBinding,
        crashlyticsAppQualitySessionsSubDirectory: String?,
        previousSessionId: String?
    ) {
        // Without both a directory and an ID there is nothing to name the marker file with, so
        // nothing is written.
        if (previousSessionId == null || crashlyticsAppQualitySessionsSubDirectory == null) {
            return
        }
        try {

            // Create an empty file whose name carries the session ID.
            val sessionIdFile =
                crashlyticsFilesManager.getSessionFile(crashlyticsAppQualitySessionsSubDirectory, "aqs." + previousSessionId)
            sessionIdFile.createNewFile()
        } catch (e: IOException) {
            // A failed write is only logged, so the caller carries on without the marker.
            Log.w("FirebaseCrashlytics", "Failed to persist App Quality Sessions session id.", e)
        }
    }

}

internal fun MultiTypeHolder.init(value: ItemTemplateContentBinding) { /* : this(1) */
    secondary = null
    extra = null
    primary = value
}

/**
 * Handler() binds to the calling thread's Looper, so this init must run on a thread that has one.
 * Later dispatch calls post to that Looper.
 */
internal fun MultiTypeHolder.init(provider: LifecycleProvider) { /* : this(21) */
    primary = LifecycleEventRegistry(provider);
    secondary = Handler();
}

/**
 * The header map starts empty and is filled through putHeader before executeGet sends it.
 */
internal fun MultiTypeHolder.init(text: String, header: HashMap<String, String?>) { /* : this(14) */
    this.primary = text
    this.secondary = header;
    this.extra = HashMap<String, String?>()
}

/**
 * Each code-point array in set is run through process with at most one span and replaceAll set.
 * This lets MarkSupportedCallback record the sequences ahead of time.
 */
internal fun MultiTypeHolder.init(repo: MetadataRepo, spanFactory: SpanFactory, glyphChecker: PaintGlyphChecker, set: Set<*>) { /* : this(11) */
    this.primary = spanFactory
    this.secondary = repo
    this.extra = glyphChecker
    if (!set.isEmpty()) {
        for (codePoints in set as Set<IntArray>) {
            val s = String(codePoints, 0, codePoints.size)
            val callback = MarkSupportedCallback(s, 0)
            process(s, 0, s.length, 1, true, callback)
        }
    }
}

internal fun MultiTypeHolder.init(queue: RequestQueue, tracker: RequestTracker, pending: ArrayList<*>) { /* : this(19) */
    this.extra = tracker
    this.primary = pending
    this.secondary = queue
}

/**
 * Both slots start at the same head node, and toString begins walking at the node after it.
 */
internal fun MultiTypeHolder.init(action: String) { /* : this(26) */
    secondary = FeatureCardBinding(26, false)
    extra = secondary
    primary = action
}

internal fun MultiTypeHolder.init(listener: FrameListener) { /* : this(3) */
    this.primary = listener
    // Choreographer.getInstance() returns the instance for the calling thread, which needs a
    // Looper.
    this.secondary = Choreographer.getInstance()
    this.extra = FrameCallbackAdapter(this)
}

internal fun MultiTypeHolder.init(job: CameraSession) { /* : this(5) */
    this.extra = job
    this.secondary = AtomicBoolean(false)
    // Schedules TimeoutTask to run after 2000 ms on the session's scheduler. The AtomicBoolean
    // starts false.
    this.primary =
        (job.executors as SessionExecutors).scheduler.schedule(
            TimeoutTask(this, 0),
            2000L,
            TimeUnit.MILLISECONDS)
}

/**
 * Collects every missing required field before throwing, so one error names all of them. For
 * example, when both are null the message is "Missing required properties: backendName priority".
 * The byte array in secondary may stay null.
 */
fun MultiTypeHolder.build(): BackendContext {
    var missing = if (primary as String? == null) " backendName" else ""
    if (extra as BackendPriority? == null) {
        missing = missing + " priority"
    }
    if (!missing.isEmpty()) {
        throw IllegalStateException("Missing required properties:$missing")
    }
    return BackendContext(primary as String?, secondary as ByteArray?, extra as BackendPriority?)
}

fun MultiTypeHolder.setBackendName(backendName: String?) {
    if (backendName == null) {
        throw NullPointerException("Null backendName")
    }
    primary = backendName
}

/**
 * Sends a GET to the URL built from primary and the params in secondary, with the headers in
 * extra. It returns the status code and the body read as UTF-8 text.
 */
@Throws(IOException::class)
fun MultiTypeHolder.executeGet(): HttpResponse {
    // ThreadChecks.check with the BACKGROUND policy runs before any network work.
    ThreadChecks.check(ThreadCheckFunction(1), ThreadPolicy.BACKGROUND)
    var connection: HttpsURLConnection? = null
    var stream: InputStream? = null
    try {
        val url = buildQueryUrl(primary as String, secondary as HashMap<String, String?>)
        val message = "GET Request URL: $url"
        // The full URL, including the encoded values, is logged only when verbose logging is
        // enabled for the tag.
        if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
            Log.v("FirebaseCrashlytics", message, null)
        }
        connection = URL(url).openConnection() as HttpsURLConnection
        // Reads and connects each time out after 10 seconds.
        connection.readTimeout = 10000
        connection.connectTimeout = 10000
        connection.requestMethod = "GET"
        for ((key, value) in extra as HashMap<String, String?>) {
            connection.addRequestProperty(key, value)
        }
        connection.connect()
        val responseCode = connection.responseCode
        // For error status codes HttpURLConnection throws from getInputStream, so that IOException
        // reaches the caller instead of a response.
        stream = connection.inputStream
        var body: String? = null
        if (stream != null) {
            val reader: Reader = BufferedReader(InputStreamReader(stream, "UTF-8"))
            // The body is copied in 8192-char chunks until read returns -1.
            val buffer = CharArray(8192)
            val builder = StringBuilder()
            while (true) {
                val read = reader.read(buffer)
                if (read == -1) {
                    break
                }
                builder.append(buffer, 0, read)
            }
            body = builder.toString()
        }
        return HttpResponse(responseCode, body, 4)
    } finally {
        // The stream is closed and the connection dropped on both success and failure.
        stream?.close()
        connection?.disconnect()
    }
}

/**
 * The slots hold the method name (secondary), the parameter types (extra) and an optional required
 * return type (primary). A found method whose return type is not assignable to primary is treated
 * as absent, and a null primary accepts any return type.
 */
fun MultiTypeHolder.findMethod(c: Class<*>?): Method? {
    var method = findPublicMethod(c, secondary as String?, extra as Array<Class<*>?>?)
    if (method != null) {
        val returnType = primary as Class<*>?
        if (returnType != null && !returnType.isAssignableFrom(method.returnType)) {
            method = null
        }
    }
    return method
}

/**
 * The low two bits of glyph.state cache the lookup: 0 means unchecked, 1 means no glyph and 2
 * means a glyph exists. The 4 bit is kept as it was. For example, state 4 with a glyph found
 * becomes 6, and 6 and 3 is 2, so the call returns true. Later calls skip the paint check.
 */
fun MultiTypeHolder.hasGlyph(sequence: CharSequence, start: Int, end: Int, glyph: EmojiGlyph): Boolean {
    if ((glyph.state and 3) == 0) {
        val checker = extra as GlyphChecker
        val metadata = glyph.getMetadata()
        val offset = metadata.fieldOffset(8)
        if (offset != 0) {
            (metadata.buffer as ByteBuffer).getShort(offset + metadata.position)
        }
        val paintChecker = checker as PaintGlyphChecker
        // The StringBuilder is shared per thread and reset before use, so each thread reuses its
        // own buffer.
        val threadBuilder = PaintGlyphChecker.STRING_BUILDER as ThreadLocal<StringBuilder?>
        if (threadBuilder.get() == null) {
            threadBuilder.set(StringBuilder())
        }
        val builder = threadBuilder.get() as StringBuilder
        builder.setLength(0)
        var i = start
        while (i < end) {
            builder.append(sequence[i])
            i++
        }
        val paint = paintChecker.paint
        val text = builder.toString()
        val level = GlyphSupport.LEVEL
        val hasGlyph = paint.hasGlyph(text)
        val flags = glyph.state and 4
        glyph.state = if (hasGlyph) flags or 2 else flags or 1
    }
    return (glyph.state and 3) == 2
}

/**
 * Headers are stored in extra and later sent in executeGet. Putting the same name again replaces
 * the earlier value.
 */
fun MultiTypeHolder.putHeader(name: String?, value: String?) {
    (extra as HashMap<String?, String?>).put(name, value)
}

/**
 * A missing method becomes an AssertionError. An InvocationTargetException is not caught here and
 * passes to the caller.
 */
fun MultiTypeHolder.invokeRequired(socket: SSLSocket, vararg args: Any?): Any? {
    val method = findMethod(socket.javaClass)
        ?: throw AssertionError("Method " + (secondary as String?) + " not supported for object " + socket)
    try {
        return method.invoke(socket, *args)
    } catch (e: IllegalAccessException) {
        val error = AssertionError("Unexpectedly could not call: $method")
        error.initCause(e)
        throw error
    }
}

/**
 * Returns quietly when the method is absent or cannot be accessed. A RuntimeException thrown by
 * the target is rethrown as it is, and any other exception is wrapped in an AssertionError.
 */
fun MultiTypeHolder.invokeOptional(socket: SSLSocket, vararg args: Any?) {
    try {
        val method = findMethod(socket.javaClass) ?: return
        try {
            method.invoke(socket, *args)
        } catch (e: IllegalAccessException) {
            // ignored: the call is optional
        }
    } catch (e: InvocationTargetException) {
        val targetException = e.targetException
        if (targetException is RuntimeException) {
            throw targetException
        }
        val error = AssertionError("Unexpected exception")
        error.initCause(targetException)
        throw error
    }
}

/**
 * Same as invokeRequired, except that a target's exception is unwrapped: a RuntimeException is
 * rethrown directly and any other exception is wrapped in an AssertionError.
 */
fun MultiTypeHolder.invokeWithoutCheckedException(socket: SSLSocket, vararg args: Any?): Any? {
    try {
        return invokeRequired(socket, *args)
    } catch (e: InvocationTargetException) {
        val targetException = e.targetException
        if (targetException is RuntimeException) {
            throw targetException
        }
        val error = AssertionError("Unexpected exception")
        error.initCause(targetException)
        throw error
    }
}

fun MultiTypeHolder.onComplete(task: CompletedTask) {
    val registry = primary as PendingRegistry
    val key = secondary as String?
    val future: Future<*> = extra as ScheduledFuture<*>
    // The key is removed while holding the pending map's lock, so other users of that map see the
    // removal whole.
    synchronized(registry.pending) {
        registry.pending.remove(key)
    }
    // Passing false cancels the scheduled future without interrupting it if it is already running.
    future.cancel(false)
}

fun MultiTypeHolder.onFailure(e: Throwable) {
    when (type) {
        // Clears the current request and puts every waiting request back on the queue in list
        // order, then empties the list so none are queued twice.
        19 -> {
            (extra as RequestTracker).current = null
            val pending = primary as ArrayList<QueuedRequest>
            if (!pending.isEmpty()) {
                for (request in pending) {
                    (secondary as RequestQueue).enqueue(request)
                }
                pending.clear()
            }
        }
        else -> {
            val completer = secondary as FutureCompleter
            // A cancellation completes the completer with an error whose message is extra followed
            // by " cancelled.". Any other failure completes it with null.
            if (e is CancellationException) {
                Checks.verify(null, completer.setException(CancelledOperationException((extra as String?) + " cancelled.", e)))
            } else {
                completer.set(null)
            }
        }
    }
}

fun MultiTypeHolder.onSuccess(o: Any?) {
    when (type) {
        19 -> {
            val result = o as Void?
            (extra as RequestTracker).current = null
        }
        else -> {
            // The value must be a Surface, or the cast throws.
            val surface = o as Surface
            SurfaceOutputs.complete(true, primary as SurfaceTarget, secondary as FutureCompleter, MainExecutor.get())
        }
    }
}

/**
 * Runs the previously posted task at once before posting the new one. This way the earlier event
 * has been dispatched before the next is queued. postAtFrontOfQueue puts the new task ahead of
 * other pending messages on the handler.
 */
fun MultiTypeHolder.dispatch(event: LifecycleEventType) {
    val last = extra as DispatchTask?
    last?.run()
    val task = DispatchTask(primary as LifecycleEventRegistry, event)
    extra = task
    val handler = secondary as Handler
    handler.postAtFrontOfQueue(task)
}

/**
 * Walks the emoji trie from MetadataRepo over sequence[start, end). Each matched emoji span goes
 * to callback.handle until maxSpans spans are handled or handle returns false, and the callback's
 * result is returned. Unless replaceAll is set, spans the paint can already draw are skipped.
 */
fun MultiTypeHolder.process(sequence: CharSequence, start: Int, end: Int, maxSpans: Int, replaceAll: Boolean, callback: SpanCallback): Any? {
    var i = start
    val processor = ProcessorState((secondary as MetadataRepo).root as TrieNode)
    var codePoint = Character.codePointAt(sequence, i)
    var spanCount = 0
    var keepGoing = true
    outer@ while (true) {
        val spanStart = i
        // Action 1 means no emoji starts at spanStart, action 2 means the walk goes on to the next
        // code point, and action 3 means the match ending before i is complete.
        while (i < end && spanCount < maxSpans && keepGoing) {
            val children = processor.node.children
            val next: TrieNode? = if (children == null) null else children.get(codePoint) as TrieNode?
            val action: Int
            if (processor.mode != 2) {
                if (next == null) {
                    processor.reset()
                    action = 1
                } else {
                    processor.mode = 2
                    processor.node = next
                    processor.count = 1
                    action = 2
                }
            } else if (next != null) {
                processor.node = next
                processor.count++
                action = 2
            } else if (codePoint == 65038) {
                processor.reset()
                action = 1
            } else if (codePoint != 65039) {
                val node = processor.node
                if (node.data != null) {
                    // A single code point counts as an emoji here only when
                    // shouldUseEmojiPresentation allows it. Longer sequences with data always
                    // count.
                    if (processor.count == 1) {
                        if (!processor.shouldUseEmojiPresentation()) {
                            processor.reset()
                            action = 1
                        } else {
                            processor.flushNode = processor.node
                            processor.reset()
                            action = 3
                        }
                    } else {
                        processor.flushNode = node
                        processor.reset()
                        action = 3
                    }
                } else {
                    processor.reset()
                    action = 1
                }
            } else {
                action = 2
            }
            processor.lastCodePoint = codePoint
            if (action != 1) {
                if (action != 2) {
                    if (action != 3) {
                        continue
                    }
                    // i is not advanced on a completed match, so the code point that ended it
                    // starts the next span.
                    if (!replaceAll && hasGlyph(sequence, spanStart, i, processor.flushNode.data)) {
                        continue@outer
                    }
                    keepGoing = callback.handle(sequence, spanStart, i, processor.flushNode.data)
                    spanCount++
                    continue@outer
                }
                // Steps over a whole code point, so surrogate pairs move i by 2.
                i = Character.charCount(codePoint) + i
                if (i < end) {
                    codePoint = Character.codePointAt(sequence, i)
                }
                continue
            }
            // No emoji here: step over the first code point and start again.
            i = Character.charCount(Character.codePointAt(sequence, spanStart)) + spanStart
            if (i < end) {
                codePoint = Character.codePointAt(sequence, i)
            }
            continue@outer
        }
        // Handles a match still open when the text ends, under the same rules as inside the loop.
        if (processor.mode == 2 && processor.node.data != null && (processor.count > 1 || processor.shouldUseEmojiPresentation())
            && spanCount < maxSpans && keepGoing && (replaceAll || !hasGlyph(sequence, spanStart, i, processor.node.data))) {
            callback.handle(sequence, spanStart, i, processor.node.data)
        }
        return callback.getResult()
    }
}

/**
 * Wraps the event as a thick-model request and runs a LogTask on the background executor. The
 * library version comes from the logger's cache when present; otherwise it is looked up by
 * component name.
 */
fun MultiTypeHolder.logEvent(event: LogEventBuilder, eventType: LogEventType) {
    val requestBuilder = LogRequestBuilder()
    requestBuilder.modelType = ModelType.TYPE_THICK
    requestBuilder.payload = EventPayload(event)
    val request = LogRequest(requestBuilder)
    val logger = primary as TranslateLogger
    val cachedVersion = logger.cachedVersion
    val version: String?
    if (cachedVersion.isPresent()) {
        version = cachedVersion.get() as String?
    } else {
        val componentName = logger.componentName
        version = LibraryVersions.shared.getVersion(componentName)
    }
    val task = LogTask(logger, request, eventType, version, 15, false)
    BackgroundExecutor.INSTANCE.execute(task)
}

fun MultiTypeHolder.logTranslateEvent(details: TranslateEventDetails, eventType: LogEventType) {
    val event = LogEventBuilder(7)
    event.options = extra as TranslateOptionsInfo?
    event.details = details
    logEvent(event, eventType)
}

/**
 * For type 26 this prints primary followed by name=value pairs in braces, and other types use the
 * default class@hash form. For example, primary "Cfg" with a=1 and an unnamed int array [1,2]
 * gives "Cfg{a=1, [1, 2]}".
 */
fun MultiTypeHolder.toString(): String {
    return when (type) {
        26 -> {
            val builder = StringBuilder(32)
            builder.append(primary as String?)
            builder.append('{')
            var entry = (secondary as FeatureCardBinding).next as FeatureCardBinding?
            var separator = ""
            while (entry != null) {
                val value = entry.value
                builder.append(separator)
                val name = entry.name as String?
                if (name != null) {
                    builder.append(name)
                    builder.append('=')
                }
                if (value != null && value.javaClass.isArray) {
                    // The value is wrapped in an array so that deepToString prints nested arrays.
                    // The outer brackets are then cut off.
                    val text = Arrays.deepToString(arrayOf(value))
                    builder.append(text, 1, text.length - 1)
                } else {
                    builder.append(value)
                }
                entry = entry.next as FeatureCardBinding?
                separator = ", "
            }
            builder.append('}').toString()
        }
        else -> javaClass.name + "@" + Integer.toHexString(hashCode())
    }
}

/**
 * Records the time since startTime, taken from elapsedRealtime, and logs a translator-load event.
 * Any exception marks the load as an unknown error.
 */
fun MultiTypeHolder.logModelLoad(startTime: Long, e: Exception?) {
    val elapsed = SystemClock.elapsedRealtime() - startTime
    Counters.forName("translate-load").record(elapsed)
    val statsBuilder = LoadStatsBuilder(27)
    // Masking with Long.MAX_VALUE clears the sign bit. A non-negative duration is unchanged.
    statsBuilder.durationMs = elapsed and Long.MAX_VALUE
    if (e != null) {
        statsBuilder.errorType = LoadErrorType.UNKNOWN_ERROR
    }
    val stats = LoadStats(statsBuilder)
    val event = LogEventBuilder(7)
    event.options = extra as TranslateOptionsInfo?
    event.loadStats = stats
    // The error code is copied only when the cause is a ModelLoadException.
    if (e != null && e.cause is ModelLoadException) {
        event.errorCode = (e.cause as ModelLoadException).errorCode
    }
    logEvent(event, LogEventType.ON_DEVICE_TRANSLATOR_LOAD)
}
