/*
 * Extension and factory functions that give MultiPurposeHandler its behaviour for each kind. Each
 * function casts the single target field to what its kind stores: a NestedScrollView for flings, a
 * RecyclerView layout helper for child positions, a Trace for metric export, a map of work ids, a
 * protobuf output, a pending continuation for install results, or a deque used as a scope stack.
 * The factories pair the target with its kind number. A function called on a handler whose target
 * has another type fails with ClassCastException.
 */
package unnamed

import android.content.Context
import android.view.View
import androidx.core.widget.NestedScrollView
import com.google.firebase.perf.metrics.Trace
import java.io.IOException
import java.util.ArrayDeque
import java.util.Arrays
import java.util.Collections
import java.util.LinkedHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference
import ru.rustore.sdk.appupdate.errors.RuStoreInstallException

/*
 * Rule 3: the roles of MultiPurposeHandler that belong to renamed library internals (RecyclerView
 * layout helpers, NestedScrollView flings, ML Kit model loading and usage logging, firebase-perf
 * trace metrics, WorkManager id maps, protobuf writers, the store SDK's install result, a JSON
 * scope stack) and their constructors. No class of the app builds these kinds: the app builds only
 * the driver card host (RadarActivity, kind 6). Moved verbatim out of the class, the members as
 * extension functions and the constructors as factory functions; kept out of the build.
 */

/** Kind 21 (the former constructor(context)): an ML Kit usage logger. */
internal fun usageLoggerHandler(context: Context): MultiPurposeHandler = MultiPurposeHandler(
    UsageLogger(
      context,
      LoggerConfig(context),
      InstallationIdProvider(context, SharedIdStore.create("shared-installation-id").get()),
      "shared-installation-id",
    ),
    21,
  )

/** Kind 19 (the former constructor(output)): the protobuf output's writer. */
internal fun protoWriterHandler(output: ProtoOutput): MultiPurposeHandler {
    // The handler becomes the output's writer, so writeGroup and writeMessage can hand
    // output.writer to nested schemas.
    val handler = MultiPurposeHandler(output, 19)
    val charset = ProtoCharsets.UTF_8
    output.writer = handler
    return handler
  }

/** Kind 11 (the former constructor(sntp)). */
internal fun timeSyncHandler(sntp: TimeSyncClient): MultiPurposeHandler {
    val listener = TimeSyncListener.DEFAULT
    return MultiPurposeHandler(AtomicReference<Any>(), 11)
  }

/**
 * Kind 16 gets a ResultSource and 18 an empty deque, which is the stack read by checkScope,
 * peekScope and checkEmpty. Every other kind gets a LinkedHashMap, such as the id map used by
 * getOrCreateEntry and removeByWorkSpecId.
 */
internal fun kindHandler(kind: Int): MultiPurposeHandler = MultiPurposeHandler(
    when (kind) {
      16 -> ResultSource()
      18 -> ArrayDeque<Any>(16)
      else -> LinkedHashMap<Any, Any>()
    },
    kind,
  )

internal fun MultiPurposeHandler.forwardItem(item: DefaultEvent?) {
    (target as EventConsumer).forwardItem(item)
  }


/**
 * A zero velocity is ignored and returns false. Otherwise the running scroller animation stops
 * before the new fling starts, and the velocity is truncated to Int, so 1234.9 becomes 1234.
 */
internal fun MultiPurposeHandler.fling(velocityY: Float): Boolean {
    if (velocityY != 0.0f) {
      stopFling()
      (target as NestedScrollView).j(velocityY.toInt())
      return true
    }
    return false
  }

/**
 * The child's start edge minus its left margin, so the margin counts as part of the child;
 * getDecoratedEnd adds the right margin the same way.
 */
internal fun MultiPurposeHandler.getDecoratedStart(view: View): Int {
    return androidx.recyclerview.widget.e.B(view) - (view.layoutParams as ItemLayoutParams).leftMargin
  }

internal fun MultiPurposeHandler.getInverseScrollFactor(): Float {
    return -(target as NestedScrollView).getVerticalScrollFactorCompat()
  }

internal fun MultiPurposeHandler.stopFling() {
    val scroller = (target as NestedScrollView).d
    scroller.abortAnimation()
  }

internal fun MultiPurposeHandler.getChildCount(): Int {
    return (target as androidx.recyclerview.widget.e).I()
  }

  @Throws(IdentifierException::class)
internal fun MultiPurposeHandler.loadModelFile(task: ModelTask): Any? {
    val fileManager = (target as ModelDownloader).fileManager
    val logger = ModelDownloader.logger
    if (task.hasResult()) {
      return task.getResult() as Void?
    }
    try {
      logger.log("Try to load newly downloaded model file.")
      if (fileManager.loadNewModel() == null) {
        throw IdentifierException("Newly downloaded model file could not be loaded.")
      }
    } catch (e: IdentifierException) {
      logger.log("Loading existing model file.")
      if (!fileManager.hasExistingModel()) {
        ModelDownloader.logger.log("No existing model file")
        throw IdentifierException("No existing model file")
      }
    }
    return null
  }

internal fun MultiPurposeHandler.getRemainingSpace(): Int {
    return (target as androidx.recyclerview.widget.e).let { it.n - it.J() }
  }

/**
 * Builds the export message from the trace: its name, start time, the duration that k.c(l) gives,
 * one counter per entry, the attributes and the non-null sessions. Each subtrace goes through its
 * own kind 12 handler, so nesting is converted recursively and ends at traces without subtraces.
 */
internal fun MultiPurposeHandler.buildTraceMetric(): TraceMetricMessage {
    val builder = TraceMetricMessage.newBuilder()
    builder.setName((target as Trace).d)
    builder.setStartTime((target as Trace).k.a)
    val trace = target as Trace
    builder.setDuration(trace.k.c(trace.l))
    for (counter in (target as Trace).e.values as Collection<TraceCounter>) {
      val name = counter.name
      builder.putCounter(counter.count.get(), name)
    }
    val subtraces = (target as Trace).h
    if (!subtraces.isEmpty()) {
      for (subtrace in subtraces as ArrayList<Trace>) {
        builder.addSubtrace(MultiPurposeHandler(subtrace, 12).buildTraceMetric())
      }
    }
    val attributes = (target as Trace).attributes
    builder.copyOnWrite()
    TraceMetricMessage.mutableAttributes(builder.instance as TraceMetricMessage).putAll(attributes)
    val owner = target as Trace
    // The session list is copied under its own lock, with null entries skipped, so later changes
    // to g do not alter the exported list.
    val sessions = synchronized(owner.g) {
      val nonNullSessions = ArrayList<SessionInfo>()
      for (session in owner.g as List<SessionInfo?>) {
        if (session != null) {
          nonNullSessions.add(session)
        }
      }
      Collections.unmodifiableList(nonNullSessions)
    }
    val protoSessions = SessionInfo.toProtoArray(sessions)
    if (protoSessions != null) {
      val sessionList = Arrays.asList(*protoSessions)
      builder.copyOnWrite()
      TraceMetricMessage.addSessions(builder.instance as TraceMetricMessage, sessionList)
    }
    return builder.build() as TraceMetricMessage
  }

internal fun MultiPurposeHandler.removeEntry(shortKey: el1): IdWrapper? {
    return (target as LinkedHashMap<el1, IdWrapper>).remove(shortKey)
  }

  /**
   * Removes all entries whose id belongs to the given work spec and returns them.
   */
internal fun MultiPurposeHandler.removeByWorkSpecId(workSpecId: String): List<IdWrapper> {
    // Matching entries are collected first and removed afterwards, because removing from wrappers
    // while iterating its entries would throw ConcurrentModificationException. The returned list
    // keeps insertion order.
    val wrappers = target as LinkedHashMap<el1, IdWrapper>
    val result = LinkedHashMap<el1, IdWrapper>()
    for (entry in wrappers.entries) {
      if (entry.key.a == workSpecId) {
        result[entry.key] = entry.value
      }
    }
    val iterator = result.keys.iterator()
    while (iterator.hasNext()) {
      wrappers.remove(iterator.next())
    }
    return result.values.toList()
  }

internal fun MultiPurposeHandler.getChildAt(index: Int): View? {
    return (target as androidx.recyclerview.widget.e).v(index)
  }

/**
 * Each completed task releases one count on the latch, whatever its result.
 */
internal fun MultiPurposeHandler.onComplete(task: ModelTask?) {
    (target as CountDownLatch).countDown()
  }

internal fun MultiPurposeHandler.onFailure(e: Throwable?) {}

internal fun MultiPurposeHandler.onSuccess(result: Any?) {
    (target as PendingAction).run()
  }

/**
 * Returns the stored wrapper for a key or creates and stores a new one, so repeated calls with an
 * equal key get the same object.
 */
internal fun MultiPurposeHandler.getOrCreateEntry(key: el1): IdWrapper {
    val wrappers = target as LinkedHashMap<el1, IdWrapper>
    var output = wrappers[key]
    if (output == null) {
      output = IdWrapper(key)
      wrappers[key] = output
    }
    return output
  }

internal fun MultiPurposeHandler.getDecoratedEnd(view: View): Int {
    return androidx.recyclerview.widget.e.E(view) + (view.layoutParams as ItemLayoutParams).rightMargin
  }

  @Throws(ProtoWriteException::class)
internal fun MultiPurposeHandler.writeGroup(fieldNumber: Int, value: Any?, argument: SerializationSchema) {
    val output = target as ProtoOutput
    val message = value as SerializableMessage?
    output.writeTag(fieldNumber, 3)
    argument.writeTo(message, output.writer)
    output.writeTag(fieldNumber, 4)
  }

/**
 * Both timestamps must be non-zero or IllegalStateException is thrown. The output, input and
 * shared lists are frozen before being copied into immutable lists, and flags is set only when
 * non-zero. The message is then logged on LoggingExecutor through the UsageLogger target with
 * event code 15.
 */
internal fun MultiPurposeHandler.scheduleUpload(task: LogEventType?, value: TimedQueueHolder) {
    val builder = UsageEventBuilder()

    if (value.start == 0L) throw IllegalStateException()
    if (value.end == 0L) throw IllegalStateException()

    val metric = UsageMetric()
    // Only the non-negative part of the elapsed time is kept
    metric.elapsed = Long.MAX_VALUE and (value.end - value.start)

    val output = value.outputs
    output.frozen = true
    metric.outputs = ImmutableListFactory.create(output.size, output.items)

    val input = value.inputs
    input.frozen = true
    metric.inputs = ImmutableListFactory.create(input.size, input.items)

    val shared = value.shared
    shared.frozen = true
    metric.shared = ImmutableListFactory.create(shared.size, shared.items)

    if (value.flags != 0) {
      metric.flags = value.flags
    }

    builder.usage = UsageData(metric)
    val message = MultiTypeHolder2(builder)

    val logger = target as UsageLogger
    val logTask = LogEventTask(logger, message, task, "o:a:mlkit:1.0.0", 15, false)
    LoggingExecutor.INSTANCE.execute(logTask)
  }

  @Throws(IOException::class)
internal fun MultiPurposeHandler.checkEmpty() {
    // A scope left on the stack means an unfinished item; the message gives the stack size and the
    // top scope.
    val stack = target as ArrayDeque<*>
    if (!stack.isEmpty()) {
      val message = "data item not completed, stackSize: " + stack.size + " scope: " + peekScope()
      throw IOException(message)
    }
  }

  @Throws(ProtoWriteException::class)
internal fun MultiPurposeHandler.writeMessage(fieldNumber: Int, value: Any?, argument: SerializationSchema) {
    // Length-delimited (wire type 2): the tag, then the size that getSerializedSize reports, then
    // the body. The size must therefore equal what writeTo writes, and a null message throws.
    val output = target as ProtoOutput
    val message = value as SerializableMessage?
    output.writeTag(fieldNumber, 2)
    output.writeLength(message!!.getSerializedSize(argument))
    argument.writeTo(message, output.writer)
  }

/**
 * Results -1 and 0 resume the caller with Unit and 2 with InstallRejectedException; every other
 * code resumes it with RuStoreInstallException carrying that code.
 */
internal fun MultiPurposeHandler.handleInstallResult(resultCode: Int) {
    val continuation = target as PendingContinuation
    when (resultCode) {
      -1, 0 -> ContinuationResumer.resumeWithValue(continuation, Unit)
      2 -> ContinuationResumer.resumeWithError(continuation, InstallRejectedException())
      9901, 9902 -> ContinuationResumer.resumeWithError(continuation, RuStoreInstallException(resultCode))
      else -> ContinuationResumer.resumeWithError(continuation, RuStoreInstallException(resultCode))
    }
  }

  // Only a string scope (-1 or -2) on top of the stack is reported as a mismatch
  @Throws(IOException::class)
internal fun MultiPurposeHandler.checkScope(expectedScope: Long) {
    // With 5 expected, a -1 on top throws, a 3 on top returns silently, and an empty stack reads
    // as 0 and also returns.
    var scope = peekScope()

    if (scope != expectedScope) {
      if (scope != -1L) {
        if (scope != -2L) {
          return
        }
        scope = -2L
      }
      throw IOException(StringFormatter.build(expectedScope, "expected non-string scope or scope ", " but found ").append(scope).toString())
    }
  }

/**
 * An empty stack reads as scope 0 instead of throwing, which checkEmpty's message and checkScope
 * rely on.
 */
internal fun MultiPurposeHandler.peekScope(): Long {
    val stack = target as ArrayDeque<Long>
    return if (stack.isEmpty()) {
      0L
    } else {
      stack.peek()
    }
  }

