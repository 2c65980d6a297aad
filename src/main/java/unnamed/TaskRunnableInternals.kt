/*
 * Runs one library-side job of a TaskRunnable, picked by its kind, on the two objects the runnable
 * carries as first and second. Each branch casts those objects to the pair its kind expects, then
 * performs one action: notifying listeners, setting up the camera preview of the tracking screen,
 * running an upload, delivering a loaded typeface, clearing a tracked request, enqueueing work or
 * dispatching an event. The branches share no state with each other.
 */
package unnamed

import android.graphics.Typeface
import android.os.Trace
import androidx.camera.view.PreviewView
import androidx.fragment.app.E
import androidx.fragment.app.F
import io.appmetrica.analytics.impl.Fg
import io.appmetrica.analytics.impl.U
import io.appmetrica.analytics.impl.Yb
import io.appmetrica.analytics.impl.ug
import io.appmetrica.analytics.impl.vg
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.functions.Function1
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import ru.alneria.sdk.ReadyFuture
import ru.seltetia.cydera.ui.screens.radar.RadarPresenter
import ru.seltetia.cydera.ui.screens.radar.arcartracking.RadarArCarTrackingActivity

/*
 * Rule 3: the kinds of TaskRunnable that belong to renamed library internals (WorkManager, CameraX,
 * AppCompat typeface, fragment, AppMetrica, ReadyFuture of the map SDK) or that nothing posts (1, the
 * AR screen's camera set-up). Only kinds 2 (RadarOrderHelper) and 10 (SerialExecutor2) are posted.
 * Moved verbatim out of TaskRunnable.run; kept out of the build.
 */
internal fun TaskRunnable.runLibraryKind() {
        // A kind paired with the wrong objects fails at the cast with ClassCastException. Any kind
        // without its own branch, any other number included, reaches the final branch, which casts
        // to the Fg and Throwable pair.
        when (kind) {
            0 -> {
                first as WorkProcessor
                second as el1
                // The listener list is walked while holding first.lock, and each listener receives
                // second with false.
                synchronized(first.lock) {
                    for (r in first.listeners as ArrayList<ExecutionCallback>) r.onExecuted(second, false)
                }
            }
            1 -> {
                first as RadarArCarTrackingActivity
                second as ProviderFuture
                // If the future yields no provider, the whole camera set-up is skipped.
                val provider = second.get() as CameraProvider?
                if (provider != null) {
                    val size = DensityUtils.getScreenSize(first)
                    // Height and width are taken as the longer and shorter screen sides, so the
                    // ratio does not depend on orientation. For example, a 2400 by 1080 screen
                    // gives a ratio of about 2.22 either way.
                    val height = max(size.x, size.y)
                    val width = min(size.x, size.y)
                    val ratio = height.toDouble() / width
                    // 0 and 1 select the closer of the activity's two aspect ratios
                    val mRatio = if (abs(ratio - first.ratio4x3) <= abs(ratio - first.ratio16x9)) 0 else 1
                    val binding = first.binding
                    // The preview view's display rotation is used both as the target rotation and
                    // as the app target rotation.
                    val rotation = (binding.previewView as PreviewView).display.rotation
                    val filters = LinkedHashSet<Any>()
                    filters.add(LensFilter(1))
                    val selector = CameraSelection(filters)
                    val currentBuilder = PreviewBuilder(3)
                    currentBuilder.options.insertOption(ImageOutputOptions.targetAspectRatio, if (mRatio == -1) 0 else mRatio)
                    currentBuilder.options.insertOption(ImageOutputOptions.targetRotation, rotation)
                    currentBuilder.options.insertOption(ImageOutputOptions.appTargetRotation, rotation)
                    val configuration = PreviewConfiguration(ConfigSnapshot.from(currentBuilder.options))
                    OutputConfigValidator.validate(configuration)
                    val builder = PreviewUseCase(configuration)
                    builder.executor = PreviewUseCase.DEFAULT_EXECUTOR
                    // The built preview use case is stored on the activity, and the bind and
                    // surface calls below read it back from there.
                    first.sensorManager = builder
                    // The trace section is closed in finally, so it ends even if the main-thread
                    // check throws.
                    Trace.beginSection(TraceNames.sectionName("CX:unbindAll"))
                    try {
                        ThreadChecks.checkMainThread()
                        CameraProvider.setOperatingMode(provider, 0)
                        provider.cameraRepository.unbindAll()
                    } finally {
                        Trace.endSection()
                    }
                    try {
                        // The preview is bound to the activity's lifecycle before its surface
                        // provider is set.
                        provider.bindToLifecycle(first, selector, first.sensorManager)
                        first.sensorManager?.setSurfaceProvider((first.binding.previewView as PreviewView).surfaceProvider)
                    } catch (e: Exception) {}
                }
            }
            3 -> ReadyFuture.a(first as ReadyFuture<Any?>, second as Function1<Any?, Unit?>)
            4 -> {
                first as UploadScheduler
                second as CountDownLatch
                try {
                    val prioritized = first.transport.context.withPriority(TransportPriority.HIGHEST)
                    TransportRuntimeHolder.getInstance().uploader.upload(prioritized, 1)
                } catch (e: Exception) {}
                // The latch is counted down after the try block, so a thread waiting on it is
                // released even when the upload throws.
                second.countDown()
            }
            5 -> (first as TypefaceCallback).onTypefaceLoaded(second as Typeface)
            6 -> {
                first as F
                second as E
                first.b.remove(second)
                first.c.remove(second)
            }
            7 -> {
                first as w71
                second as AtomicReference<EventConsumer>
                second.get().accept(OutputEvent(first))
            }
            8 -> {
                first as RequestTracker
                second as TrackedRequest
                val current = first.currentRequest
                // The current request and callback are cleared only when second is that same
                // instance, so a newer request stays in place.
                if (current != null && current === second) {
                    first.currentRequest = null
                    first.currentCallback = null
                }
                // The pending task is cancelled and dropped whether or not second was the current
                // request.
                first.pendingTask?.let {
                    it.cancel()
                    first.pendingTask = null
                }
            }
            9 -> {
                first as WorkLauncherHolder
                second as IdWrapper
                (first.launcher as MultiTypeHolder2).run {
                    enqueueWork(second, 3)
                }
            }
            11 -> {
                first as EventDispatcher
                second as PendingEvent
                first.run {
                    dispatch(second.name, second.payload)
                }
            }
            12 -> {
                first as AuctionRulesBinding
                second as List<*>
                (first.listener as ListUpdateListener).onListUpdated(first.tag as String, second)
            }
            13 -> Yb.a(first as Yb, second as U)
            14 -> ug.a(first as vg, second as Fg)
            else -> vg.b(first as Fg, second as Throwable)
        }
}
