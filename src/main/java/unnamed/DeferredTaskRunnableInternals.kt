/*
 * Carries out one short step of a DeferredTaskRunnable, chosen by its kind, after casting target
 * and payload to the types that kind needs; a wrong pairing fails with ClassCastException. Several
 * kinds settle a result holder with either a value or the exception the work threw (5, 12, 16).
 * The frame kinds (2, 3, 8, 9) wire surfaces to a frame processor's renderer, creating input
 * textures only after checking that the renderer is initialised and that the step runs on its GL
 * thread. Other kinds start or finish services, add or remove observers and listeners, or deliver
 * values. Kinds with no branch of their own, such as 7 and 24, fall to the preview step at the
 * end.
 */
package unnamed

/*
 * Library kinds moved verbatim out of DeferredTaskRunnable (rule 3): androidx.fragment's special
 * effects and strict mode, CameraX's surface processors, deferrable surface, preview view and
 * surface requests, concurrent-futures, Firebase Performance's preferences, Firebase Messaging,
 * AppMetrica's plugin errors, a coroutine resume, Play services tasks, datatransport's job
 * service, an observable's observer wrappers, a listener registry, WorkManager-style intent
 * processing, Firebase Messaging's ServiceStarter, the map SDK's ErrorFuture, IndoorControl,
 * MapView and NetworkConnectionManager, and kotlinx.coroutines' select timeout (kind 25, built only
 * by SelectRegisterReference, itself rule 3; kind 2 is built only by TaggedHolder's surface
 * processor kind), and kind 26, the older order screen's option callback (OrderOption and
 * OrderDetailsView.onOptionSelected stand only in rule-2 older copies). Nothing in the app builds these kinds. Needs androidx.fragment.app.h, E, g,
 * EffectInfo, FrameProcessor, SurfaceOutputHandle, OutputCloseCallback, FrameSurfaceRequest,
 * GlChecks, IndexedCallback, FrameInputReleaser, DeferredSurface, CameraLog, FutureHolder,
 * SettableResult, PrefsCache, DualFrameProcessor, TextureInputReleaser, IntentProcessor,
 * TaskSource, CancellableTask, BlockingCall, ObservableHolder, ObserverWrapper, ObservableSource,
 * ValueEvent, ScopedListener, ListenerRegistry, SignalTarget, SignalKey, SignalEmitter,
 * ServiceStarter, StartCompat, SurfaceRequestHandler, PreviewHolder.
 */

import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.graphics.SurfaceTexture
import android.net.Network
import android.os.Build
import android.util.Log
import android.util.Size
import android.view.Surface
import android.view.ViewGroup
import androidx.camera.view.PreviewView
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.firebase.messaging.FirebaseMessaging
import io.appmetrica.analytics.plugins.PluginErrorDetails
import java.util.concurrent.Callable
import ru.alneria.sdk.ErrorFuture
import ru.alneria.sdk.map.IndoorControl
import ru.alneria.sdk.map.MapView
import ru.alneria.sdk.platform.NetworkConnectionManager
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsPresenter

internal fun DeferredTaskRunnable.runLibraryKind() {
        when (kind) {
            0 -> {
                val controller = (target as androidx.fragment.app.h)
                val operation = (payload as androidx.fragment.app.E)
                controller.a(operation)
            }
            1 -> {
                val controller = (target as androidx.fragment.app.g)
                val container = (payload as ViewGroup)
                val infos = controller.c
                val iterator = infos.iterator()
                // Operations whose view is null are skipped; each of the others is passed its view
                // and the container.
                while (iterator.hasNext()) {
                    val operation = (iterator.next() as EffectInfo).operation
                    val view = operation.c.view
                    if (view != null) {
                        operation.a.a(view, container)
                    }
                }
            }
            2 -> {
                val processor = (target as FrameProcessor)
                val output = (payload as SurfaceOutputHandle)
                // The output's surface is requested on the processor's executor with a close
                // callback (code 1) holding processor and output, then registered with the
                // renderer and kept in outputSurfaces under that output.
                val surface = output.getSurface(processor.executor, OutputCloseCallback(1, processor, output))
                processor.renderer.registerOutputSurface(surface)
                processor.outputSurfaces.put(output, surface)
            }
            3 -> {
                val processor = (target as FrameProcessor)
                val request = (payload as FrameSurfaceRequest)
                // inputCount goes up once for each input request handled here.
                processor.inputCount++
                val renderer = processor.renderer
                // The texture is made from the renderer's textureId only after checks that the
                // renderer is initialised and that this runs on its GL thread.
                GlChecks.checkFlag(renderer.initialized, true)
                GlChecks.checkThread(renderer.glThread)
                val texture = SurfaceTexture(renderer.textureId)
                val resolution: Size = request.resolution
                // Buffers take the request's resolution, e.g. 1280 by 720 gives buffers of 1280 by
                // 720.
                texture.setDefaultBufferSize(resolution.width, resolution.height)
                val surface = Surface(texture)
                val executor = processor.executor
                // Transform updates, the surface release and frame-available callbacks all go back
                // to the processor, the first two on its executor and the last on its handler.
                request.setTransformListener(executor, IndexedCallback(11, processor, request))
                request.provideSurface(surface, executor, FrameInputReleaser(processor, request, texture, surface))
                texture.setOnFrameAvailableListener(processor, processor.handler)
            }
            4 -> {
                val deferredSurface = (target as DeferredSurface)
                val stackTrace = (payload as String)
                try {
                    // Blocks until the surface's termination future finishes; a normal finish logs
                    // the used count, now one lower, against the total.
                    deferredSurface.terminationFuture.get()
                    deferredSurface.logCounts(DeferredSurface.usedCount.decrementAndGet(), DeferredSurface.totalCount.get(), "Surface terminated")
                } catch (e: Exception) {
                    CameraLog.warn("DeferrableSurface", "Unexpected surface termination for " + deferredSurface + "\nStack Trace:\n" + stackTrace)
                    synchronized(deferredSurface.lock) {
                        throw IllegalArgumentException(String.format("DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.", deferredSurface, deferredSurface.closed, deferredSurface.useCount), e)
                    }
                }
            }
            5 -> {
                val task = (target as Callable<*>)
                val result = ((payload as FutureHolder).future as SettableResult)
                try {
                    // The callable's value or the exception it throws completes the result;
                    // nothing escapes this step.
                    result.set(task.call())
                } catch (e: Exception) {
                    result.setException(e)
                }
            }
            6 -> {
                val cache = (target as PrefsCache)
                val context = (payload as Context?)
                // Preferences are opened only once, on the first call that has a context; a null
                // context leaves them unset for a later call, and mode 0 keeps them private to the
                // app.
                if (cache.preferences == null && context != null) {
                    cache.preferences = context.getSharedPreferences("FirebasePerfSharedPrefs", 0)
                }
            }
            8 -> {
                val processor = (target as DualFrameProcessor)
                val request = (payload as FrameSurfaceRequest)
                processor.inputCount++
                val renderer = processor.renderer
                val isPrimary = request.isPrimary
                val resolution: Size = request.resolution
                GlChecks.checkFlag(renderer.initialized, true)
                GlChecks.checkThread(renderer.glThread)
                // The request's isPrimary flag picks which renderer texture backs the surface.
                val texture = SurfaceTexture(if (isPrimary) renderer.primaryTextureId else renderer.secondaryTextureId)
                texture.setDefaultBufferSize(resolution.width, resolution.height)
                val surface = Surface(texture)
                request.provideSurface(surface, processor.executor, TextureInputReleaser(processor, texture, surface))
                // Both textures are stored, but only the secondary one gets the frame-available
                // listener, so only its new frames call back into the processor.
                if (isPrimary) {
                    processor.primaryTexture = texture
                } else {
                    processor.secondaryTexture = texture
                    texture.setOnFrameAvailableListener(processor, processor.handler)
                }
            }
            9 -> {
                val processor = (target as DualFrameProcessor)
                val output = (payload as SurfaceOutputHandle)
                // Same as kind 2 but with close-callback code 2 and the dual processor.
                val surface = output.getSurface(processor.executor, OutputCloseCallback(2, processor, output))
                processor.renderer.registerOutputSurface(surface)
                processor.outputSurfaces.put(output, surface)
            }
            10 -> {
                ErrorFuture.a(target as ErrorFuture, payload as (Any?) -> Unit)
            }
            11 -> {
                val processor = (target as IntentProcessor)
                val intent = payload as Intent
                processor.process(intent)
            }
            12 -> {
                val messaging = (target as FirebaseMessaging)
                val source = (payload as TaskSource)
                // The value of messaging.a() or the exception it throws settles source.
                try {
                    source.setResult(messaging.a())
                } catch (e: Exception) {
                    source.setException(e)
                }
            }
            13 -> {
                val fragmentName = (target as String)
                val violation = (payload as PolicyViolation)
                // Logs the violation with the fragment name, then throws it, so it leaves this
                // step uncaught.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in ${fragmentName}", violation)
                throw violation
            }
            14 -> {
                io.appmetrica.analytics.impl.G0.a(target as io.appmetrica.analytics.impl.G0, payload as PluginErrorDetails)
            }
            15 -> {
                val task = (target as CancellableTask)
                val dispatcher = (payload as TaskDispatcher)
                task.resumeUndispatched(dispatcher, Unit)
            }
            16 -> {
                val call = (target as BlockingCall)
                val source = (payload as TaskSource)
                // The call runs on this thread; its value or exception settles source, as in kind
                // 12.
                try {
                    val value = call.execute()
                    source.setResult(value)
                } catch (e: Exception) {
                    source.setException(e)
                }
            }
            17 -> {
                IndoorControl.c(target as Int, payload as IndoorControl)
            }
            18 -> {
                val service = (target as JobInfoSchedulerService)
                val params = (payload as JobParameters)
                // false tells the platform the job needs no reschedule.
                service.jobFinished(params, false)
            }
            19 -> {
                val holder = (target as ObservableHolder)
                val wrapper = (payload as ObserverWrapper)
                (holder.source as ObservableSource).removeObserver(wrapper)
            }
            20 -> {
                val wrapper = (target as ObserverWrapper)
                val event: ValueEvent = (payload as ValueEvent)
                // Events are delivered only while the wrapper is still active, so one queued
                // before deactivation is dropped.
                if (wrapper.active.get()) {
                    wrapper.delegate.onValue(event.value)
                }
            }
            21 -> {
                MapView.a(target as (Any?) -> Unit, payload as MapView)
            }
            22 -> {
                val listener = (target as ScopedListener)
                val registry = (payload as ListenerRegistry)
                registry.register(listener)
            }
            23 -> {
                NetworkConnectionManager.a(target as NetworkConnectionManager, payload as Network)
            }
            25 -> {
                // The target is cast to SignalTarget and then to SignalEmitter, so it must be
                // both; the key is sent with Unit.
                val sink = target as SignalTarget
                val key = (payload as SignalKey)
                (sink as SignalEmitter).send(key, Unit)
            }
            26 -> {
                // The presenter's viewState must be an OrderDetailsView; only the option's name is
                // passed on.
                val presenter = (target as OrderDetailsPresenter)
                val option = (payload as OrderOption)
                (presenter.viewState as OrderDetailsView).onOptionSelected(option.name)
            }
            27 -> {
                val starter = (target as ServiceStarter)
                val intent = (payload as Intent)
                val context = starter.context
                // From API 26 a service started from the background must be a foreground service,
                // so StartCompat.startForegroundService is used; older levels call startService
                // directly.
                if (Build.VERSION.SDK_INT >= 26) {
                    StartCompat.startForegroundService(context, intent)
                } else {
                    context.startService(intent)
                }
            }
            28 -> {
                val handler = (target as SurfaceRequestHandler)
                val request = (payload as FrameSurfaceRequest)
                handler.onSurfaceRequested(request)
            }
            else -> {
                val holder = (target as PreviewHolder)
                val request = (payload as FrameSurfaceRequest)
                (holder.view as PreviewView).l.c(request)
            }
        }
}
