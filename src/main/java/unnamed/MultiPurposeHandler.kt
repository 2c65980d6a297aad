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
import moxy.presenterScope
import ru.rustore.sdk.appupdate.errors.RuStoreInstallException
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsActivity
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsPresenter
import ru.seltetia.cydera.ui.screens.radar.RadarActivity
import ru.seltetia.cydera.ui.screens.radar.RadarPresenter

/**
 * The kind chosen at construction decides what target holds, and every method casts target to the
 * type its kind expects. Calling a method meant for another kind fails with ClassCastException.
 */
class MultiPurposeHandler private constructor(
  @JvmField val kind: Int,
  @JvmField var target: Any?,
) : ActionCallback, DriverCardListener, LayoutHelper, FlagSource, ResultCallback3, HandlerCallback, CompletionListener, OutcomeListener {

  /**
   * The flag is ignored and target starts as null.
   */
  constructor(kind: Int, flag: Boolean) : this(kind, null)

  constructor(target: Any?, kind: Int) : this(kind, target)

  constructor(context: Context) : this(
    21,
    UsageLogger(
      context,
      LoggerConfig(context),
      InstallationIdProvider(context, SharedIdStore.create("shared-installation-id").get()),
      "shared-installation-id",
    ),
  )

  constructor(output: ProtoOutput) : this(19, output) {
    val charset = ProtoCharsets.UTF_8
    output.writer = this
  }

  constructor(sntp: TimeSyncClient) : this(11, AtomicReference<Any>()) {
    val listener = TimeSyncListener.DEFAULT
  }

  /**
   * Kind 16 gets a ResultSource and kind 18 gets an ArrayDeque with initial capacity 16. Every
   * other kind gets an empty LinkedHashMap.
   */
  constructor(kind: Int) : this(
    kind,
    when (kind) {
      16 -> ResultSource()
      18 -> ArrayDeque<Any>(16)
      else -> LinkedHashMap<Any, Any>()
    },
  )

  override fun runPrimaryAction() {
    // Kind 3 works on the order details screen; every other kind treats target as a RadarActivity.
    when (kind) {
      3 -> {
        val presenter: OrderDetailsPresenter = (target as OrderDetailsActivity).initialArgument
        val order = presenter.order
        // Driver info opens only when both an order and its driver exist; otherwise nothing
        // happens.
        if (order != null) {
          val driver = order.driver
          if (driver != null) {
            val id = order.id
            val driverId = driver.id
            val code = driver.code
            val car = order.car
            presenter.openDriverInfo(code, id, driverId, car?.value)
          }
        }
      }
      else -> (target as RadarActivity).initialArgument.controller?.refresh()
    }
  }

  override fun forwardItem(item: DefaultEvent?) {
    (target as EventConsumer).forwardItem(item)
  }

  override fun startPresenterJob() {
    when (kind) {
      3 -> {
        val presenter: OrderDetailsPresenter = (target as OrderDetailsActivity).initialArgument
        val order = presenter.order
        if (order != null && JobChecks.canStart(presenter.actionJob)) {
          presenter.actionJob = CoroutineLauncher.launch(
            presenter.presenterScope, null, null,
            OrderActionsCoroutine(presenter, order), 3,
          )
        }
      }
      else -> {
        val presenter: RadarPresenter = (target as RadarActivity).initialArgument
        val order: AuctionOrder? = presenter.selectedOrder()
        val tgfOrder = if (order is TgfOrder) order else null

        if (tgfOrder != null && JobChecks.canStart(presenter.notificationJob)) {
          presenter.notificationJob = CoroutineLauncher.launch(
            presenter.presenterScope, null, null,
            OrderNotificationLambda(presenter, tgfOrder, null), 3,
          )
        }
      }
    }
  }

  override fun fling(velocityY: Float): Boolean {
    // A zero velocity is not a fling; returning false leaves the event to the caller.
    if (velocityY != 0.0f) {
      // Any running scroll animation is stopped before the new fling starts.
      stopFling()
      (target as NestedScrollView).j(velocityY.toInt())
      return true
    }
    return false
  }

  override fun getDecoratedStart(view: View): Int {
    return androidx.recyclerview.widget.e.B(view) - (view.layoutParams as ItemLayoutParams).leftMargin
  }

  override fun getInverseScrollFactor(): Float {
    return -(target as NestedScrollView).getVerticalScrollFactorCompat()
  }

  override fun stopFling() {
    val scroller = (target as NestedScrollView).d
    scroller.abortAnimation()
  }

  override fun getChildCount(): Int {
    return (target as androidx.recyclerview.widget.e).I()
  }

  @Throws(IdentifierException::class)
  override fun loadModelFile(task: ModelTask): Any? {
    val fileManager = (target as ModelDownloader).fileManager
    val logger = ModelDownloader.logger
    // A finished task is returned as is without touching any model file.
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

  override fun getRemainingSpace(): Int {
    return (target as androidx.recyclerview.widget.e).let { it.n - it.J() }
  }

  fun buildTraceMetric(): TraceMetricMessage {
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
        // Subtraces are converted recursively through a kind 12 handler, so nested traces become
        // nested messages.
        builder.addSubtrace(MultiPurposeHandler(subtrace, 12).buildTraceMetric())
      }
    }
    val attributes = (target as Trace).attributes
    // The builder must copy its instance before that instance is mutated directly.
    builder.copyOnWrite()
    TraceMetricMessage.mutableAttributes(builder.instance as TraceMetricMessage).putAll(attributes)
    val owner = target as Trace
    // The session list is copied under its own lock so concurrent additions cannot change it
    // mid-copy, and null entries are dropped.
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
    // Sessions are attached only when the conversion returns an array.
    if (protoSessions != null) {
      val sessionList = Arrays.asList(*protoSessions)
      builder.copyOnWrite()
      TraceMetricMessage.addSessions(builder.instance as TraceMetricMessage, sessionList)
    }
    return builder.build() as TraceMetricMessage
  }

  fun removeEntry(shortKey: el1): IdWrapper? {
    return (target as LinkedHashMap<el1, IdWrapper>).remove(shortKey)
  }

  /**
   * Removes all entries whose id belongs to the given work spec and returns them.
   */
  fun removeByWorkSpecId(workSpecId: String): List<IdWrapper> {
    val wrappers = target as LinkedHashMap<el1, IdWrapper>
    val result = LinkedHashMap<el1, IdWrapper>()
    // Matches are collected first and removed afterwards, so the map is not modified while it is
    // being iterated.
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

  override fun getChildAt(index: Int): View? {
    return (target as androidx.recyclerview.widget.e).v(index)
  }

  override fun onComplete(task: ModelTask?) {
    (target as CountDownLatch).countDown()
  }

  override fun onFailure(e: Throwable?) {}

  override fun onSuccess(result: Any?) {
    (target as PendingAction).run()
  }

  /**
   * The first call for a key creates and stores a wrapper; later calls return that same instance.
   */
  fun getOrCreateEntry(key: el1): IdWrapper {
    val wrappers = target as LinkedHashMap<el1, IdWrapper>
    var output = wrappers[key]
    if (output == null) {
      output = IdWrapper(key)
      wrappers[key] = output
    }
    return output
  }

  override fun getDecoratedEnd(view: View): Int {
    return androidx.recyclerview.widget.e.E(view) + (view.layoutParams as ItemLayoutParams).rightMargin
  }

  @Throws(ProtoWriteException::class)
  fun writeGroup(fieldNumber: Int, value: Any?, argument: SerializationSchema) {
    val output = target as ProtoOutput
    val message = value as SerializableMessage?
    output.writeTag(fieldNumber, 3)
    argument.writeTo(message, output.writer)
    output.writeTag(fieldNumber, 4)
  }

  fun scheduleUpload(task: LogEventType?, value: TimedQueueHolder) {
    val builder = UsageEventBuilder()

    // Both start and end must be set; zero counts as unset and throws IllegalStateException.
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

    // Zero flags leave the metric's default flags untouched.
    if (value.flags != 0) {
      metric.flags = value.flags
    }

    builder.usage = UsageData(metric)
    val message = MultiTypeHolder2(builder)

    val logger = target as UsageLogger
    val logTask = LogEventTask(logger, message, task, "o:a:mlkit:1.0.0", 15, false)
    // The upload runs on the logging executor, not on the caller's thread.
    LoggingExecutor.INSTANCE.execute(logTask)
  }

  @Throws(IOException::class)
  fun checkEmpty() {
    val stack = target as ArrayDeque<*>
    // A non-empty stack means an item is still open; the message reports the depth and the top
    // scope.
    if (!stack.isEmpty()) {
      val message = "data item not completed, stackSize: " + stack.size + " scope: " + peekScope()
      throw IOException(message)
    }
  }

  @Throws(ProtoWriteException::class)
  fun writeMessage(fieldNumber: Int, value: Any?, argument: SerializationSchema) {
    val output = target as ProtoOutput
    val message = value as SerializableMessage?
    output.writeTag(fieldNumber, 2)
    output.writeLength(message!!.getSerializedSize(argument))
    argument.writeTo(message, output.writer)
  }

  override fun handleInstallResult(resultCode: Int) {
    val continuation = target as PendingContinuation
    // Codes -1 and 0 resume normally and 2 resumes with InstallRejectedException. Every other code
    // resumes with RuStoreInstallException carrying that code.
    when (resultCode) {
      -1, 0 -> ContinuationResumer.resumeWithValue(continuation, Unit)
      2 -> ContinuationResumer.resumeWithError(continuation, InstallRejectedException())
      9901, 9902 -> ContinuationResumer.resumeWithError(continuation, RuStoreInstallException(resultCode))
      else -> ContinuationResumer.resumeWithError(continuation, RuStoreInstallException(resultCode))
    }
  }

  // Only a string scope (-1 or -2) on top of the stack is reported as a mismatch
  @Throws(IOException::class)
  fun checkScope(expectedScope: Long) {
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

  fun peekScope(): Long {
    val stack = target as ArrayDeque<Long>
    // An empty stack reports scope 0.
    return if (stack.isEmpty()) {
      0L
    } else {
      stack.peek()
    }
  }

}
