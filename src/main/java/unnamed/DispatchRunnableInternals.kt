/*
 * Runs the work stored in a DispatchRunnable: runLibraryCase reads caseIndex and casts the untyped
 * first, second and third fields to the types that branch expects before it calls into the
 * matching library object. The two factory functions build the runnables for indices 4 and 29
 * without the caller having to pass a caseIndex. Index 18 goes to notifyListeners, which finishes
 * a WorkProcessor run and tells its execution listeners the outcome. Each branch only uses what
 * the runnable already holds, so the creator must put values of the right types in the right slots
 * for the index it picks.
 */
package unnamed

/*
 * Library cases moved verbatim out of DispatchRunnable (rule 3): camera2 session callbacks, Firebase
 * Remote Config personalization, Crashlytics custom keys and non-fatals, androidx.fragment and
 * androidx.transition ends, EmojiCompat's font loading, Firebase Messaging's intent handling,
 * AppMetrica plugin errors, Play services/credentials completion callbacks, a value mediator, car
 * app dispatch, a future collection, Firebase Performance's session and event dispatch, CameraX's
 * SurfaceView surface requests, WorkManager's processor and its execution listeners; also the two
 * secondary constructors (Crashlytics' non-fatal report, case 4, and the completion callback, case
 * 29), written here as factory functions; and case 17, the app's tariff option row ellipsis check
 * (TariffOptionsAdapter.checkEllipsis, TariffOptionItem stand nowhere in the tree). Nothing in the app builds these cases (the encoder that
 * builds case 6 is itself in JsonStreamEncoderInternals). Needs CameraSessionHost, SessionCallback,
 * SessionStateCallback, PersonalizationTracker, ConfigPayload, LazyProvider, AnalyticsEventLogger,
 * CrashReporter, KeyValueStore, ReportedError, EventMetadata, androidx.fragment.app.c, E, g,
 * FragmentTransitionHelper, TransitionBoundsHelper, TaskBase, ConditionalTask, EmojiConfigLoader,
 * EmojiLoadCallback, FontConfigFactory, MetadataLoader, EmojiFontLoader, ExecutorLoadCallback,
 * IntentHandler, TaskSource, CompletionCallback, GatewayInfo, ObservableValue, ValueMediator,
 * MutableValueMediator, LifecycleSource, ValueProvider, LifecycleTracker, LifecycleState,
 * SerializationError, FutureCollection, RequestCompleteListener, PendingFuture, Payload,
 * FeatureCardBinding.bindEntry, SurfaceNodeInfo, SurfaceViewController, SurfaceRequestData,
 * SurfaceResultListener, CameraLog, PerfEventDispatcher, TraceData, AppStateKind, PerfEvent,
 * NetworkRequestData, GaugeData, WorkLauncher, IdWrapper, RequestHandle, WorkProcessor,
 * WorkFutureHolder, WorkRunner, WorkIds, WorkLog, WorkExecutionListener.
 */

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.hardware.camera2.CameraCaptureSession
import android.os.Bundle
import android.util.ArrayMap
import android.util.Log
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.car.app.IOnDoneCallback

import com.google.firebase.perf.session.SessionManager

import io.appmetrica.analytics.plugins.PluginErrorDetails

import java.util.ArrayList
import java.util.Collections
import java.util.HashSet
import java.util.Objects
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.jvm.functions.Function0

/**
 * Builds the index-4 runnable. The empty map passed as third fills the slot, but the index-4
 * branch never reads third and takes Collections.EMPTY_MAP directly instead.
 */
internal fun DispatchRunnable(first: CrashReporter, second: ReportedError) = DispatchRunnable(
        first = first,
        second = second,
        third = Collections.EMPTY_MAP,
        caseIndex = 4,
    )

/**
 * Builds the index-29 runnable. No branch matches 29, so it runs in the else branch: the function
 * is invoked only while the flag is still false, and its result or its failure goes to the
 * callback.
 */
internal fun DispatchRunnable(first: AtomicBoolean, second: CompletionCallback, function: Function0<*>) = DispatchRunnable(
        first = first,
        second = second,
        third = function,
        caseIndex = 29,
    )


/**
 * When the fields do not match the types the chosen index expects, the cast throws
 * ClassCastException. Indices with no branch of their own, such as 13, 16 and 29, go to the else
 * branch.
 */
internal fun DispatchRunnable.runLibraryCase() {
        when (caseIndex) {
            0 -> {
                val host = this.first as CameraSessionHost
                val executor = this.second as Executor
                val callback = this.third as SessionCallback
                // The callback goes into the registry's set, and the map records which executor it
                // uses. Registering the same callback twice leaves one entry in the set, but the
                // put replaces its executor with the newer one.
                val registry = host.callbackRegistry
                (registry.callbacks as HashSet<Any?>).add(callback)
                (registry.callbackExecutors as ArrayMap<Any?, Any?>).put(callback, executor)
            }

            1 -> {
                val callback = this.first as SessionStateCallback
                val session = this.second as CameraCaptureSession
                val surface = this.third as Surface
                callback.delegate.onSurfacePrepared(session, surface)
            }

            2 -> {
                val canary = this.first as PersonalizationTracker
                val armKey = this.second as String
                val result = this.third as ConfigPayload
                val state = canary.state
                // The lazy provider is resolved on every run. When it yields null, nothing is
                // logged.
                val service = (state.analyticsProvider as LazyProvider).get() as AnalyticsEventLogger?
                if (service != null && result.personalizationMetadata.length() >= 1 && result.configs.length() >= 1) {
                    val experimentDescription = result.personalizationMetadata.optJSONObject(armKey)
                    if (experimentDescription != null) {
                        val fpid = experimentDescription.optString("choiceId")
                        // optString returns an empty string when "choiceId" is absent, and that
                        // case is skipped, so an arm without a choice id never logs anything.
                        if (!fpid.isEmpty()) {
                            val assignedChoices = state.assignedChoices as MutableMap<Any?, Any?>
                            // The check and the store run under one lock. Of two concurrent runs
                            // with the same choice id for an arm, only one logs. A repeat of the
                            // recorded id returns from the whole function.
                            synchronized(assignedChoices) {
                                if (fpid == assignedChoices[armKey]) {
                                    return
                                }
                                assignedChoices[armKey] = fpid
                            }
                            val eventParams = Bundle()

                            eventParams.putString("arm_key", armKey)
                            eventParams.putString("arm_value", result.configs.optString(armKey))
                            eventParams.putString("personalization_id", experimentDescription.optString("personalizationId"))
                            // armIndex falls back to -1 when the metadata does not have it.
                            eventParams.putInt("arm_index", experimentDescription.optInt("armIndex", -1))
                            eventParams.putString("group", experimentDescription.optString("group"))

                            service.logEvent("fp", "personalization_assignment", eventParams)

                            val fpidParams = Bundle()

                            fpidParams.putString("_fpid", fpid)

                            // A second event carries only the choice id. It is sent after the
                            // assignment event, and only when that event was sent.
                            service.logEvent("fp", "_fpc", fpidParams)
                        }
                    }
                }
            }

            3 -> {
                val crash = this.first as CrashReporter
                val key = this.second as String
                val value = this.third as String
                val customMetadata = crash.core
                try {
                    (customMetadata.userMetadata.customKeys as KeyValueStore).setValue(key, value)
                } catch (e: IllegalArgumentException) {
                    // With no context, the bad key is only logged and never rethrown.
                    val context = customMetadata.context
                    // Debuggable builds rethrow instead of ignoring the bad key
                    if (context != null && (2 and context.applicationInfo.flags) != 0) {
                        throw e
                    }

                    Log.e("FirebaseCrashlytics", "Attempting to set custom attribute with null key, ignoring.", null as Throwable?)
                }
            }

            4 -> {
                val crash = this.first as CrashReporter
                val throwable = this.second as ReportedError
                val capturedSessionStateMap = Collections.EMPTY_MAP
                val crashlyticsCore = crash.core
                val currentThread = Thread.currentThread()
                val startTime = System.currentTimeMillis()
                val crashHandler = crashlyticsCore.crashHandler
                // Nothing is written while the crash handler reports that it is handling a crash,
                // so a non-fatal event cannot overlap a fatal one.
                if (crashHandler == null || !crashHandler.isHandlingCrash.get()) {
                    // Converts milliseconds to whole seconds by integer division, so
                    // 1_700_000_123_456 ms becomes 1_700_000_123 s.
                    val time = startTime / 1000L
                    val currentSessionId = crashlyticsCore.currentSessionId()
                    if (currentSessionId == null) {
                        Log.w("FirebaseCrashlytics", "Tried to write a non-fatal exception while no session was open.", null as Throwable?)
                    } else {
                        val eventMetadata = EventMetadata(currentSessionId, time, capturedSessionStateMap)

                        val reportManager = crashlyticsCore.reportManager

                        val message = "Persisting non-fatal event for session " + currentSessionId
                        // Level 2 is Log.VERBOSE, so the message is built every time but written
                        // only when verbose logging is enabled for the tag.
                        if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                            Log.v("FirebaseCrashlytics", message, null as Throwable?)
                        }

                        // The current thread is passed along with the error, and false is passed
                        // as the last argument.
                        reportManager.persistEvent(throwable, currentThread, "error", eventMetadata, false)
                    }
                }
            }

            5 -> {
                val container = this.first as ViewGroup
                val view = this.second as View
                val specialEffectsController = this.third as androidx.fragment.app.c
                // Ends the view's transition on the container before handing the controller back
                // through its own c.a.c chain.
                container.endViewTransition(view)
                specialEffectsController.c.a.c(specialEffectsController)
            }

            6 -> {
                val firstIn = this.first as androidx.fragment.app.E
                val lastOut = this.second as androidx.fragment.app.E
                val transitionInfo = this.third as androidx.fragment.app.g
                val inFragment = firstIn.c
                val outFragment = lastOut.c
                val isPop = transitionInfo.o
                val sharedElementNames = transitionInfo.n
                val impl = FragmentTransitionHelper.noopImpl
                // The enter transition callback is read from the outgoing fragment on a pop and
                // from the incoming fragment otherwise.
                if (isPop) {
                    outFragment.getEnterTransitionCallback()
                } else {
                    inFragment.getEnterTransitionCallback()
                }
            }

            7 -> {
                val viewUtils = this.first as TransitionBoundsHelper
                val view = this.second as View
                val rect = this.third as Rect
                // Passes the rect and the view to the static captureBounds. The helper instance
                // held in first is not used.
                TransitionBoundsHelper.captureBounds(rect, view)
            }

            8 -> {
                val task = this.first as TaskBase
                val r1 = this.second as Runnable
                val r2 = this.third as Runnable
                // Exactly one of the two runnables runs, chosen by the task's isEnabled at the
                // time of the run.
                if (task.isEnabled) {
                    r1.run()
                } else {
                    r2.run()
                }
            }

            9 -> {
                val task = this.first as ConditionalTask
                val r1 = this.second as Runnable
                val r2 = this.third as Runnable
                // Same choice as the previous branch, but made on a ConditionalTask's flag.
                if (task.isEnabled) {
                    r1.run()
                } else {
                    r2.run()
                }
            }

            10 -> {
                val initialization = this.first as EmojiConfigLoader
                val listener = this.second as EmojiLoadCallback
                val executor = this.third as ThreadPoolExecutor

                try {
                    // A device without the font provider throws here. The catch then reports the
                    // failure and shuts the executor down.
                    val response = FontConfigFactory.create(initialization.context) ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val metadataLoader = response.metadataLoader as MetadataLoader
                    val fontProviderHelper = metadataLoader as EmojiFontLoader
                    // The executor is stored under the loader's lock before load starts, so the
                    // loader can see it when it begins work. On success the executor stays
                    // running.
                    synchronized(fontProviderHelper.lock) { fontProviderHelper.executor = executor }
                    (response.metadataLoader as MetadataLoader).load(ExecutorLoadCallback(listener, executor))
                } catch (e: Throwable) {
                    listener.onFailed(e)
                    executor.shutdown()
                }
            }

            11 -> {
                val queuePhaser = this.first as IntentHandler
                val intent = this.second as Intent
                val taskSource = this.third as TaskSource

                try {
                    queuePhaser.handle(intent)
                } finally {
                    // The result is set in finally, so the task source completes even when
                    // handling the intent throws. The exception still leaves this branch
                    // afterwards.
                    taskSource.setResult(null)
                }
            }

            12 -> {
                val pluginErrorDetailsFactory = this.first as io.appmetrica.analytics.impl.G0
                val pluginError = this.second as PluginErrorDetails
                val key = this.third as String
                // Forwards the factory, the plugin error and the key to the static G0.a.
                io.appmetrica.analytics.impl.G0.a(pluginErrorDetailsFactory, pluginError, key)
            }

            14 -> {
                val isCompleted = this.first as AtomicBoolean
                val callback = this.second as CompletionCallback
                val result = this.third as Function0<*>
                // The callback is skipped once the flag is set. Any throwable from the function or
                // from onSuccess itself is routed to onError.
                if (!isCompleted.get()) {
                    try {
                        callback.onSuccess(result.invoke())
                    } catch (e: Throwable) {
                        callback.onError(e)
                    }
                }
            }

            15 -> {
                val provisioner = this.first as GatewayInfo
                val oldListenable = this.second as ObservableValue?
                val newListenable = this.third as ObservableValue
                val updatableValue: ValueMediator = provisioner.mediator as MutableValueMediator
                // A null old source means this is the first attachment, so there is nothing to
                // detach before the new source is added.
                if (oldListenable != null) {
                    updatableValue.removeSource(oldListenable)
                }

                updatableValue.addSource(newListenable)
            }

            17 -> {
                val adapter = this.first as TariffOptionsAdapter
                val textView = this.second as TextView
                val options = this.third as TariffOptionItem
                adapter.checkEllipsis(textView, options)
            }

            18 -> this.notifyListeners()
            19 -> {
                val lifecycleSource = this.first as LifecycleSource?
                val provider = this.second as ValueProvider
                val callName = this.third as String
                try {
                    // provider.get() runs only when a lifecycle is present and at least CREATED. A
                    // null source is treated like an early state and only logged.
                    if (lifecycleSource != null && (lifecycleSource as LifecycleTracker).currentState.isAtLeast(LifecycleState.CREATED)) {
                        provider.get()
                    } else {
                        Log.w("CarApp.Dispatch", "Lifecycle is not at least created when dispatching " + provider)
                    }
                } catch (serializationException: SerializationError) {
                    // A serialization failure is logged with the call name and not rethrown.
                    Log.e("CarApp.Dispatch", "Serialization failure in " + callName, serializationException)
                }
            }
            20 -> {
                val callback = this.first as IOnDoneCallback?
                val callName = this.second as String?
                val provider = this.third as ValueProvider
                try {
                    // Passes the provider's value to e.f. On a RuntimeException, e.e receives the
                    // exception and it is then rethrown wrapped in a new RuntimeException. A
                    // SerializationError goes only to e.e.
                    androidx.car.app.utils.e.f(callback, callName, provider.get())
                } catch (ex: RuntimeException) {
                    androidx.car.app.utils.e.e(callback, callName, ex)
                    throw RuntimeException(ex)
                } catch (ex: SerializationError) {
                    androidx.car.app.utils.e.e(callback, callName, ex)
                }
            }
            21 -> {
                val proxy = this.first as FutureCollection
                val callback = this.second as RequestCompleteListener
                val child = this.third as PendingFuture
                // Removes the first list entry equal to the child. A child already gone leaves the
                // list unchanged.
                Objects.toString(callback)
                (proxy.futures as MutableList<Any?>).remove(child)
            }
            22 -> {
                val configService = this.first as SessionManager
                val config = this.second as Context
                val payload = this.third as Payload
                // Forwards the manager, the context and the payload to the static
                // SessionManager.b.
                SessionManager.b(configService, config, payload)
            }

            23 -> {
                val viewBinder = this.first as FeatureCardBinding
                val tabLayout = this.second as SurfaceNodeInfo
                val tabEntry = this.third as Map.Entry<*, *>
                // Binds one map entry into the given node.
                viewBinder.bindEntry(tabLayout, tabEntry)
            }

            24 -> {
                val rootViewSurface = this.first as SurfaceViewController
                val request = this.second as SurfaceRequestData
                val responseCompleter = this.third as SurfaceResultListener
                val rootViewSurfaceImpl = rootViewSurface.requestCallback
                // Any earlier request is reset first, so the view holds at most one pending
                // request.
                rootViewSurfaceImpl.resetRequest()
                // A detached view declines the new request and completes its cancellation with
                // null. The flag is cleared, so the next request is handled normally.
                if (rootViewSurfaceImpl.isDetached) {
                    rootViewSurfaceImpl.isDetached = false
                    request.willNotProvideSurface()
                    request.cancellationCompleter.set(null)
                } else {
                    rootViewSurfaceImpl.pendingRequest = request
                    rootViewSurfaceImpl.resultListener = responseCompleter
                    val surfaceSize = request.resolution
                    rootViewSurfaceImpl.targetSize = surfaceSize
                    // The surface is marked as not created, so tryToComplete has to wait for a
                    // surface of the new size.
                    rootViewSurfaceImpl.isSurfaceCreated = false
                    if (!rootViewSurfaceImpl.tryToComplete()) {
                        CameraLog.debug("SurfaceViewImpl")
                        // When the request cannot complete yet, the holder is fixed to the
                        // requested resolution. For a 1920x1080 request the surface is sized
                        // 1920x1080, and the request can finish once the surface exists.
                        rootViewSurfaceImpl.owner.surfaceView.getHolder().setFixedSize(surfaceSize.getWidth(), surfaceSize.getHeight())
                    }
                }
            }

            25 -> {
                val sink = this.first as PerfEventDispatcher
                val ev = this.second as TraceData
                val gestureDescription = this.third as AppStateKind
                val builder = PerfEvent.newBuilder()
                // copyOnWrite runs before the builder's instance is changed, so the trace is set
                // on the builder's own copy.
                builder.copyOnWrite()
                // Indices 25, 26 and 27 differ only in the field they set: trace, network request
                // or gauge. Each then dispatches the builder with the app state.
                PerfEvent.setTrace(builder.instance as PerfEvent, ev)
                sink.dispatch(builder, gestureDescription)
            }

            26 -> {
                val sink = this.first as PerfEventDispatcher
                val ev = this.second as NetworkRequestData
                val gestureDescription = this.third as AppStateKind
                val builder = PerfEvent.newBuilder()
                builder.copyOnWrite()
                PerfEvent.setNetworkRequest(builder.instance as PerfEvent, ev)
                sink.dispatch(builder, gestureDescription)
            }

            27 -> {
                val sink = this.first as PerfEventDispatcher
                val ev = this.second as GaugeData
                val gestureDescription = this.third as AppStateKind
                val builder = PerfEvent.newBuilder()
                builder.copyOnWrite()
                PerfEvent.setGauge(builder.instance as PerfEvent, ev)
                sink.dispatch(builder, gestureDescription)
            }

            28 -> {
                val provider = this.first as WorkLauncher
                val request = this.second as IdWrapper
                val notifier = this.third as RequestHandle
                val prefsWriter = provider.processor as WorkProcessor
                // Starts the work for the id with the handle through the launcher's processor.
                prefsWriter.startWork(request, notifier)
            }

            else -> {
                val isSet = this.first as AtomicBoolean
                val listener = this.second as CompletionCallback
                if (!isSet.get()) {
                    try {
                        listener.onSuccess((this.third as Function0<*>).invoke())
                    } catch (e: Throwable) {
                        listener.onError(e)
                    }
                }
            }
        }
}

internal fun DispatchRunnable.notifyListeners() {
        // Runs for index 18. The three fields must be the processor, the holder of the finished
        // future, and the runner that produced it.
        val processor = this.first as WorkProcessor
        val futureHolder = this.second as WorkFutureHolder
        val runner = this.third as WorkRunner
        // Defaults to true, so listeners are told to reschedule whenever the future's value cannot
        // be read.
        var needsReschedule = true
        try {
            needsReschedule = futureHolder.future.get() as Boolean
        } catch (e: InterruptedException) {
            // keeps the default when the result is unavailable
        } catch (e: ExecutionException) {
            // keeps the default when the result is unavailable
        }
        synchronized(processor.lock) {
            val workId = WorkIds.fromSpec(runner.spec)
            val id = workId.id
            // The identity check removes the entry only when it still points to this runner, so a
            // newer runner registered under the same id stays in place.
            if (processor.getRunner(id) === runner) {
                processor.removeRunner(id)
            }
            WorkLog.get()
            // Every listener is called in list order while the processor's lock is held, each with
            // the same work id and reschedule flag.
            for (listener in processor.executionListeners as ArrayList<WorkExecutionListener>) {
                listener.onExecuted(workId, needsReschedule)
            }
        }
    }
