/*
 * Runs one task picked by taskId, casting target and argument to the types that task expects and
 * calling into them once: activating an A/B experiment, delivering an event, handing off a serial
 * executor, logging an app start trace, posting a chat message notification, camera controller and
 * capture callbacks, cancelling work, registering a back invoker, deferred and set providers,
 * result and error callbacks, and a thread-priority wrapper. Tasks 16 and 20 call addProviderToSet
 * and setUserId, which read the same target and argument fields. Any taskId without a branch of
 * its own, 3 for instance, runs the thread-priority wrapper in else.
 */
package unnamed

/*
 * Library tasks moved verbatim out of DispatchRunnable5 (rule 3): Firebase In-App Messaging's ABT
 * bridge, Firebase components' deferred and lazy-set providers, Firebase Performance's app start
 * trace, Crashlytics' user id, CameraX/camera2 controller and use-case callbacks, WorkManager's
 * cancel-by-id and constraint listeners (18, built by CachedValueHolder, WorkManager's
 * ConstraintTracker), androidx.activity's back invoker (14, ActivityFactoryLambda), androidx.work
 * and androidx.credentials result dispatch (13, 21 to 28: WorkLambda, SignOutCallback,
 * ExecuteTaskLambda, ReceiverLambda's credential case), the map SDK's ConnectionImpl, and a thread
 * priority wrapper; and task 5, the app's chat message notification (ChatNotificationHandler,
 * ChatIntents, PendingIntents stand nowhere; ChatNotifier posts chat notifications its own way).
 * Nothing in the app builds these tasks. Needs LazyProviderSet, ValueProvider,
 * CrashReporter, StringSanitizer, WorkerHolder, BackgroundWorker, AbtBridge, ExperimentMessage,
 * ExperimentTracking, ExperimentInfo, AbTestingException, EventReceiver, PendingEvent,
 * ExecutorGuard, MessageBuilder, TraceMetricBuilder, TraceMetricMessage, AppProcessState,
 * CameraController, ResultCompleter, FutureChains, CallbackFutures, CameraOperation,
 * DirectExecutors, CameraSessionHandle, CaptureResultDispatcher, CaptureResultListener,
 * CameraUseCaseHost, UseCaseAttachInfo, UpdateListener, UpdateEvent, WorkScheduler,
 * WorkCancellation, ActivityBase, BackPressDispatcher, DeferredProvider, StateSnapshot,
 * StateListener, FlagStore, Presenter, LoadResult, LoadFailure, CallbackHolder, RequestFailure,
 * RequestResponse, MessageError, ThreadSettings.
 */

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import java.util.Calendar
import ru.seltetia.cydera.receivers.NotificationMessagingReceiver
import android.graphics.SurfaceTexture
import android.hardware.camera2.TotalCaptureResult
import android.os.StrictMode
import android.util.ArrayMap
import android.util.Log
import android.view.Surface
import com.google.firebase.perf.metrics.AppStartTrace
import java.util.Date
import java.util.UUID
import java.util.concurrent.atomic.AtomicMarkableReference
import kotlin.jvm.internal.Ref
import ru.alneria.sdk.ConnectionImpl

internal fun DispatchRunnable5.addProviderToSet() {
        `target` as LazyProviderSet
        `argument` as ValueProvider
        // Until actualSet exists, providers are queued in providers; after that, each provider's
        // value is taken with get() and added straight to the set. Holding the target's lock makes
        // the null check and the add a single step.
        synchronized(`target`) {
            val actualSet = `target`.actualSet
            if (actualSet == null) {
                `target`.providers.add(`argument`)
            } else {
                actualSet.add(`argument`.get())
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
internal fun DispatchRunnable5.setUserId() {
        `target` as CrashReporter
        `argument` as String
        val userInfo = `target`.controller.userInfo
        // The comparison uses the sanitised id, so the stored id and the incoming one are compared
        // in the same form.
        val sanitized = StringSanitizer.sanitize(1024, `argument`)
        val userId = userInfo.userId as AtomicMarkableReference<String?>
        synchronized(userId) {
            // An unchanged id returns without scheduling anything; a new one is stored with the
            // mark set, and then a TaskRunnable of kind 28 is submitted to the background worker.
            if (sanitized == userId.reference) {
                return
            }
            userId.set(sanitized, true)
        }
        ((userInfo.workerHolder as WorkerHolder).worker as BackgroundWorker).submit(TaskRunnable(userInfo, 28))
    }

@Suppress("UNCHECKED_CAST")
internal fun DispatchRunnable5.runLibraryTask() {
        when (taskId) {
            0 -> {
                `target` as AbtBridge
                `argument` as ExperimentMessage
                // An AbTestingException during activation is logged and swallowed, while any other
                // exception propagates.
                try {
                    `argument`.toString()
                    ExperimentTracking.begin()
                    val abTesting = `target`.abTesting
                    val info = ExperimentInfo(
                        `argument`.getExperimentId(),
                        `argument`.getVariantId(),
                        `argument`.getTriggerEvent(),
                        Date(`argument`.getExperimentStartTimeMillis()),
                        `argument`.getTriggerTimeoutMillis(),
                        `argument`.getTimeToLiveMillis()
                    )
                    abTesting.checkAnalyticsAvailable()
                    // The full map is validated with the trigger event still in it; the experiment
                    // is then rebuilt from a second toStringMap() result with triggerEvent
                    // removed, and added as a one-item list.
                    ExperimentInfo.validateMap(info.toStringMap())
                    val experiments = ArrayList<Any?>()
                    val map = info.toStringMap()
                    map.remove("triggerEvent")
                    experiments.add(ExperimentInfo.fromMap(map))
                    abTesting.addExperiments(experiments)
                } catch (e: AbTestingException) {
                    Log.e(
                        "FIAM.Headless",
                        "Unable to set experiment as active with ABT, missing analytics?\n" + e.message
                    )
                }
            }
            1 -> {
                `target` as EventReceiver
                `argument` as PendingEvent
                `argument`.deliverTo(`target`)
            }
            2 -> {
                `target` as ExecutorGuard
                `argument` as Runnable
                try {
                    `argument`.run()
                } finally {
                    // scheduleNext sits in a finally, so it runs even when the runnable throws.
                    `target`.scheduleNext()
                }
            }
            4 -> {
                `target` as AppStartTrace
                val builder: MessageBuilder = `argument` as TraceMetricBuilder
                `target`.b.c(builder.build() as TraceMetricMessage, AppProcessState.FOREGROUND_BACKGROUND)
            }
            5 -> {
                `target` as ChatNotificationHandler
                `argument` as ChatMessage
                // Builds one chat notification and posts it: a content intent that opens the chat
                // for the message's order, a reply action, and a hide action.
                val notifier = `target`.notifier
                val context: Context = notifier.context
                val contentIntent = PendingIntents.activity(
                    notifier.context,
                    ChatIntents.create(notifier.context, `argument`.orderId, `argument`.title, `argument`.subtitle, null),
                    1001
                )
                val actions = ArrayList<NotificationCompat.Action?>()
                val sdkInt = Build.VERSION.SDK_INT
                // FLAG_UPDATE_CURRENT
                val updateCurrentFlag = 134217728
                // The reply action with remote input is added only from API 24 on; earlier
                // versions get just the hide action.
                if (sdkInt >= 24) {
                    val replyIntent = Intent(context, NotificationMessagingReceiver::class.java)
                        .putExtra("EXTRA_ORDER_ID_LONG", `argument`.orderId)
                        .putExtra("EXTRA_NOTIFICATION_ID_INT", 1001)
                    replyIntent.setAction("ru.cydera.android.ACTION_SEND_MESSAGE_TO_DRIVER_THROUGH_REMOTE_INPUT")
                    // FLAG_UPDATE_CURRENT | FLAG_MUTABLE on API 31+, so remote input can fill the intent
                    val replyPendingIntent = PendingIntent.getBroadcast(
                        context, 1001, replyIntent,
                        if (sdkInt >= 31) 167772160 else 134217728
                    )
                    val replyLabel = context.getString(2131887138)
                    val replyHint = context.getString(2131886284)
                    actions.add(NotificationHelper.createReplyAction(replyLabel, replyHint, replyPendingIntent!!))
                }
                val hideLabel = context.getString(2131886241)
                val hideIntent = Intent(context, NotificationMessagingReceiver::class.java)
                    .setAction("ru.cydera.android.ACTION_HIDE_NOTIFICATION")
                    .putExtra("EXTRA_NOTIFICATION_ID_INT", 1001)
                // FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE on API 31+
                val hidePendingIntent = PendingIntent.getBroadcast(
                    notifier.context, 1001, hideIntent,
                    if (sdkInt >= 31) 201326592 else updateCurrentFlag
                )
                actions.add(NotificationHelper.createAction(0, hideLabel, hidePendingIntent))
                val channel = NotificationChannelType.CHAT
                val title = context.getString(2131887301)
                // A message of type 1 shows a fixed resource string behind a prefix instead of its
                // own text.
                val text = if (`argument`.type == 1) {
                    StringFormatter.concat("\ud83c\udf04 ", context.getString(2131887634))
                } else {
                    `argument`.text
                }
                val sentAt: Calendar? = `argument`.sentAt
                // A message with no sentAt is stamped with the current time.
                val time = sentAt?.timeInMillis ?: System.currentTimeMillis()
                // The id 1001 is passed to both the builder and notify, so every chat notification
                // uses the same id.
                val notification: Notification = NotificationHelper.buildNotification(
                    notifier, channel, 1001, title, text, contentIntent, null, 2131820551, time, actions
                ).build()
                notifier.notify(1001, notification)
            }
            6 -> {
                `target` as CameraController
                `argument` as ResultCompleter
                // Each call takes a new token, and the future of that operation is propagated into
                // the completer on the direct executor.
                val token = `target`.nextToken()
                FutureChains.propagate(
                    true,
                    CallbackFutures.getFuture(CameraOperation(`target`, token)),
                    `argument`,
                    DirectExecutors.direct()
                )
            }
            7 -> {
                `target` as CameraController
                `argument` as CameraSessionHandle
                // The session is removed from both the set and the map, so the two stay in step.
                val tracker = `target`.sessionTracker
                (tracker.sessions as HashSet<Any?>).remove(`argument`)
                (tracker.sessionMap as ArrayMap<Any?, Any?>).remove(`argument`)
            }
            8 -> {
                `target` as CaptureResultDispatcher
                `argument` as TotalCaptureResult
                // Listeners that return true are gathered first and removed after the loop,
                // because removing from the HashSet while iterating over it would throw
                // ConcurrentModificationException.
                val finished = HashSet<CaptureResultListener>()
                val listeners = `target`.listeners as HashSet<CaptureResultListener>
                for (listener in listeners) {
                    if (listener.onCaptureResult(`argument`)) {
                        finished.add(listener)
                    }
                }
                if (!finished.isEmpty()) {
                    listeners.removeAll(finished)
                }
            }
            9 -> {
                `target` as Surface
                `argument` as SurfaceTexture
                // The surface is released first, then its texture.
                `target`.release()
                `argument`.release()
            }
            10 -> {
                `target` as CameraUseCaseHost
                `argument` as ResultCompleter
                val repeating = `target`.repeatingSurface
                // With no repeating surface the answer is false; otherwise it is whether the
                // attach state lists that surface's use case as attached.
                if (repeating == null) {
                    `argument`.set(false)
                } else {
                    val id = CameraUseCaseHost.useCaseId(repeating)
                    `argument`.set(`target`.attachState.isAttached(id))
                }
            }
            11 -> {
                `target` as CameraUseCaseHost
                `argument` as String
                `target`.debugLog("Use case " + `argument` + " INACTIVE")
                val states = `target`.attachState.states
                if (states.containsKey(`argument`)) {
                    val info = states[`argument`] as UseCaseAttachInfo
                    // The entry is dropped only when it is neither active nor attached; an
                    // attached use case keeps its entry with active false. updateSession runs in
                    // every case, even for a use case with no entry.
                    info.active = false
                    if (!info.attached) {
                        states.remove(`argument`)
                    }
                }
                `target`.updateSession()
            }
            12 -> {
                (`target` as UpdateListener).onUpdate(`argument` as UpdateEvent)
            }
            13 -> {
                `target` as WorkScheduler
                val id = (`argument` as UUID).toString()
                WorkCancellation.cancelWorkById(`target`, id)
            }
            14 -> {
                `target` as ActivityBase
                `argument` as BackPressDispatcher
                ActivityBase.`_access$addObserverForBackInvoker`(`target`, `argument`)
            }
            15 -> {
                `target` as DeferredProvider
                `argument` as ValueProvider
                // provide() may run only once, and a delegate other than EMPTY throws. Under the
                // lock the pending handler is taken and cleared and the delegate is set; the
                // handler is then called outside the lock, and if it was null the !! throws
                // NullPointerException.
                if (`target`.delegate !== DeferredProvider.EMPTY) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                val handler = synchronized(`target`) {
                    val pending = `target`.handler
                    `target`.handler = null
                    `target`.delegate = `argument`
                    pending
                }
                handler!!.handle(`argument`)
            }
            16 -> addProviderToSet()
            17 -> ConnectionImpl.a(`target` as ConnectionImpl, `argument`)
            18 -> {
                `target` as List<*>
                `argument` as StateSnapshot
                // Every listener gets the same snapshot value, in list order.
                for (listener in `target`) {
                    (listener as StateListener).onStateChanged(`argument`.value)
                }
            }
            19 -> {
                (`target` as FlagStore).setFlag(`argument` as String, false)
            }
            20 -> setUserId()
            21 -> {
                `target` as Presenter
                `argument` as LoadResult
                `target`.callback().onResult(`argument`)
            }
            22 -> {
                `target` as Presenter
                // Tasks 22 and 27 unwrap a Ref.ObjectRef and pass its element, which may be null,
                // to onError.
                `argument` as Ref.ObjectRef<*>
                `target`.callback().onError(`argument`.element)
            }
            23 -> {
                `target` as Presenter
                `argument` as LoadFailure
                `target`.callback().onError(`argument`)
            }
            24 -> {
                (`target` as ResultCallback).onError(`argument`)
            }
            25 -> {
                `target` as CallbackHolder
                `argument` as RequestFailure
                `target`.callback.onError(`argument`)
            }
            26 -> {
                `target` as CallbackHolder
                `argument` as RequestResponse
                `target`.callback.onResult(`argument`)
            }
            27 -> {
                (`target` as ResultCallback).onError((`argument` as Ref.ObjectRef<*>).element)
            }
            28 -> {
                `target` as ResultCallback
                `argument` as Exception
                // Only the exception's message goes on, wrapped in a MessageError; the exception
                // itself is not passed along.
                `target`.onError(MessageError(`argument`.message))
            }
            else -> {
                `target` as ThreadSettings
                `argument` as Runnable
                // The priority and thread policy are set on the running thread before the runnable
                // and are never restored, so they stay in force for later work on that thread; a
                // null policy leaves the current one unchanged.
                android.os.Process.setThreadPriority(`target`.priority)
                val threadPolicy = `target`.threadPolicy
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy)
                }
                `argument`.run()
            }
        }
}
