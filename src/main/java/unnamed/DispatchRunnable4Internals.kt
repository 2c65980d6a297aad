/*
 * Picks one short task by kind, casts target to the type that kind expects and runs it on that
 * object alone: syncing a dropdown icon with its popup, dispatching registered observers, loading
 * an emoji font with its metadata, sending lifecycle pause and stop, settling a side sheet, and
 * saving queued strings, a user id or a key map. The branches share no state with one another, and
 * a target of another type throws ClassCastException at the cast. Kinds 6, 9, 16 and 26 have no
 * branch of their own, so they fall into else and are handled as a keys write task.
 */
package unnamed

import android.content.SharedPreferences
import android.os.Trace
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import io.appmetrica.analytics.modulesapi.internal.client.ClientContext
import io.appmetrica.analytics.reporterextension.internal.ReporterExtensionClientModuleEntryPoint
import ru.alneria.sdk.map.MapView
import ru.seltetia.cydera.ui.screens.radar.arcartracking.RadarArCarTrackingActivity
import java.util.ArrayDeque
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference

/*
 * Rule 3: the kinds of DispatchRunnable4 that belong to renamed library internals (emoji font
 * loading, fragment transitions, lifecycle dispatch, side sheet settling, session metadata writes,
 * AppMetrica modules, ...) and kind 17, an AR camera start that nothing in the app builds (the
 * current RadarArCarTrackingActivity starts its camera itself). No class of the app constructs
 * these kinds. Moved verbatim out of run(); kept out of the build.
 */
internal fun DispatchRunnable4.runLibraryKind() {
        when (kind) {
            0 -> {
                val dropdownController = target as DropdownIconController
                // isPopupShowing is read only once, and that one value drives both the icon and
                // popupWasShowing, so the two cannot disagree.
                val isShowing: Boolean = dropdownController.autoCompleteView.isPopupShowing
                dropdownController.setIconChecked(isShowing)
                dropdownController.popupWasShowing = isShowing
            }
            1 -> {
                val updater = target as PendingUpdater
                updater.updateRequested = true
                updater.applyUpdate()
            }
            2 -> {
                val binding = target as ItemBinding2
                // The nullable cast lets a missing map through, and then nothing is dispatched;
                // otherwise each registered observer's dispatch runs in the map's iteration order.
                val callbacks = binding.queue as CallbackMap<*, *>?
                if (callbacks != null) {
                    for (observer in callbacks.values as Collection<RegisteredObserver>) {
                        observer.dispatch()
                    }
                }
            }
            3 -> {
                val loader = target as EmojiFontLoader
                // A load with no registered callback stops here, before any font is fetched; the
                // return leaves the whole function, so cleanUp is not called on this path.
                synchronized(loader.lock) {
                    if (loader.loadCallback == null) {
                        return
                    }
                }
                try {
                    val fontInfo = loader.fetchFontInfo()
                    val status = fontInfo.resultCode
                    if (status == 2) {
                        synchronized(loader.lock) {
                        }
                    }
                    // Any non-zero result code aborts the load; the exception thrown here is
                    // caught below and handed to onFailed.
                    if (status != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($status)")
                    }

                    // The trace sections nest, with buildTypeface around createFromFontInfo and
                    // MetadataRepo.create, and each endSection sits in a finally so every section
                    // closes even when a step throws.
                    Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                    val metadata = try {
                        val context = loader.context
                        val fonts = arrayOf(fontInfo)
                        Trace.beginSection(TraceTags.truncate("TypefaceCompat.createFromFontInfo"))
                        val typeface = try {
                            TypefaceFactory.impl.createFromFontInfo(context, fonts, 0)
                        } finally {
                            Trace.endSection()
                        }
                        val buffer = FontFileMapper.mapFile(loader.context, fontInfo.fontUri)
                        // Both the mapped font file and the typeface are needed; a null in either
                        // one turns into a failure.
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        Trace.beginSection("EmojiCompat.MetadataRepo.create")
                        try {
                            val parsedMetadata = EmojiMetadataParser.parse(buffer)
                            // The typeface and the parsed metadata together make the value of the
                            // inner try, which becomes metadata.
                            EmojiMetadataRepo(typeface, parsedMetadata)
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }

                    // The callback is read again under the lock instead of reusing the first
                    // check, and if it is null by now the result is dropped without notice.
                    synchronized(loader.lock) {
                        val callback = loader.loadCallback
                        if (callback != null) {
                            callback.onLoaded(metadata)
                        }
                    }
                    // cleanUp runs on both the success and the failure path.
                    loader.cleanUp()
                } catch (th: Throwable) {
                    // Because the catch takes Throwable, every failure reaches onFailed, including
                    // the RuntimeExceptions thrown above.
                    synchronized(loader.lock) {
                        val callback = loader.loadCallback
                        if (callback != null) {
                            callback.onFailed(th)
                        }
                    }
                    loader.cleanUp()
                }
            }
            4 -> {
                val flags = target as PendingFlags
                val wasPending = flags.pending
                // pending is cleared only when it was set and cancelled is also set. For example,
                // pending true with cancelled true gives false, pending true with cancelled false
                // stays true, and pending false stays false.
                flags.pending = if (wasPending && flags.cancelled) false else wasPending
            }
            5 -> {
                val changes = target as androidx.fragment.app.y
                val iterator = changes.o.iterator()
                // An empty o does nothing; if o holds any element, the exception built from the
                // iterator is thrown.
                if (iterator.hasNext()) {
                    throw IterationErrors.unexpectedElement(iterator)
                }
            }
            7 -> {
                val coroutineIntrinsics = target as Callback4
                coroutineIntrinsics.complete(null)
            }
            8 -> {
                // The nullable cast lets a null target through, and the safe call then skips the
                // handler.
                val interceptor = target as CompletionHandler?
                interceptor?.handle(null)
            }
            10 -> {
                val refreshTarget = target as RefreshTarget
                refreshTarget.refresh()
            }
            11 -> {
                val mapView2GL = target as MapView
                MapView.c(mapView2GL)
            }
            12 -> {
                val adapters = target as DataAdapter
                adapters.notifyDataSetChanged()
            }
            13 -> {
                val update = target as ScheduledUpdate
                update.perform()
            }
            14 -> {
                val operation = target as QueuedOperation
                operation.execute()
            }
            15 -> {
                val tracker = target as AppLifecycleTracker
                val registry = tracker.registry
                // ON_PAUSE goes out only when no activity is resumed. ON_STOP goes out only when
                // none is started and a pause was already sent, so on this path ON_STOP never
                // comes before ON_PAUSE.
                if (tracker.resumedCount == 0) {
                    tracker.pauseSent = true
                    registry.handleEvent(LifecycleEventType.ON_PAUSE)
                }
                if (tracker.startedCount == 0 && tracker.pauseSent) {
                    registry.handleEvent(LifecycleEventType.ON_STOP)
                    tracker.stopSent = true
                }
            }
            17 -> {
                val acti2 = target as RadarArCarTrackingActivity
                // cameraSetupStarted makes the camera setup run at most once per activity, however
                // often this task runs.
                if (!acti2.cameraSetupStarted) {
                    acti2.cameraSetupStarted = true
                    val h = CameraProviderHolder.instance
                    // The provider future is built once under the holder's lock and kept in
                    // initFuture, so later calls reuse it rather than building another CameraCore.
                    val providerFuture = synchronized(h.lock) {
                        h.initFuture ?: run {
                            val cameraCore = CameraCore(acti2)
                            val future = FutureCompleters.toFuture(IndexedTask(28, h, cameraCore))
                            h.initFuture = future
                            future
                        }
                    }

                    val f = ContextFunction(acti2, 4)
                    val f2 = FunctionAdapter(f, 16)
                    val directExecutor = CameraExecutors.direct()
                    // The transform runs on the direct executor, while ProviderReadyTask is
                    // attached as a listener with the executor that ContextExecutors.mainExecutor
                    // returns for the activity.
                    val resultFuture = FutureTransforms.transform(providerFuture, AsyncFunctionAdapter(f2, 23), directExecutor)
                    val obs = ProviderReadyTask(1, acti2, resultFuture)
                    resultFuture.addListener(obs, ContextExecutors.mainExecutor(acti2))
                }
            }
            18 -> {
                val refresher = target as StateRefresher
                refresher.refreshState()
            }
            19 -> {
                val clientContext = target as ClientContext
                ReporterExtensionClientModuleEntryPoint.b(clientContext)
            }
            20 -> {
                val moduleHolder = target as ModuleHolder
                val module = moduleHolder.module
                module.worker.post(ModuleTask(module, 7))
            }
            21 -> {
                val itemBinding2 = target as ItemBinding2
                // Locking on the queue while it is serialised keeps the saved string consistent
                // with any other code that synchronises on the same queue.
                synchronized(itemBinding2.queue as ArrayDeque<*>) {
                    val editor = (itemBinding2.prefs as SharedPreferences).edit()
                    val key = itemBinding2.key as String
                    // Каждый элемент записывается вместе с разделителем, включая последний
                    val builder = StringBuilder()
                    // For example, the items a and b with the separator ; are saved as a;b; under
                    // key.
                    for (item in itemBinding2.queue as ArrayDeque<String>) {
                        builder.append(item)
                        builder.append(itemBinding2.separator as String)
                    }
                    // commit writes synchronously, and its boolean result is ignored.
                    editor.putString(key, builder.toString()).commit()
                }
            }
            22 -> {
                val settleTask = target as SheetSettleTask
                // posted is cleared before anything else, so it reads false whether the sheet
                // keeps settling or stops.
                settleTask.posted = false
                val sideSheetBehavior = settleTask.behavior as SideSheetBehavior<*>
                val dragHelper = sideSheetBehavior.i
                // While the drag helper keeps settling, settleTo is called again with the same
                // target state; once settling ends, x is called with targetState only when h is 2.
                if (dragHelper != null && dragHelper.keepSettling()) {
                    settleTask.settleTo(settleTask.targetState)
                } else {
                    if (sideSheetBehavior.h == 2) {
                        sideSheetBehavior.x(settleTask.targetState)
                    }
                }
            }
            23 -> {
                val listKey = target as CallbackOwner
                val callbacks = listKey.callbacks as CallbackMap<*, *>?
                if (callbacks != null) {
                    // This works the same way as kind 2: a null map skips the dispatch, and
                    // otherwise every registered observer is dispatched.
                    for (observer in callbacks.values as Collection<RegisteredObserver>) {
                        observer.dispatch()
                    }
                }
            }
            24 -> {
                val handle = target as ReleasableHandle<*>
                handle.release()
            }
            25 -> {
                val timeout = target as TimeoutTrigger
                timeout.trigger()
            }
            27 -> {
                val textInput = target as TextInputLayout
                textInput.d.requestLayout()
            }
            28 -> {
                val binding = target as AuctionRulesBinding
                // Забираем значение, только если оно помечено как изменённое, и снимаем пометку
                val atomicMarkable = binding.pendingUserId as AtomicMarkableReference<String?>
                var value: String?
                var hasUpdate: Boolean

                // isMarked, the read and the unmark all happen under the reference's own lock, so
                // each marked value is taken exactly once.
                synchronized(atomicMarkable) {
                    hasUpdate = atomicMarkable.isMarked
                    value = if (hasUpdate) atomicMarkable.reference else null

                    if (hasUpdate) {
                        atomicMarkable.set(value, false)
                    }
                }

                // The file write runs outside the lock, and value may be null when a null was
                // stored together with the mark.
                if (hasUpdate) {
                    (binding.metadataStore as MetadataFileStore).writeUserId(binding.sessionId as String, value)
                }
            }
            else -> {
                val holder = target as KeysWriteTask
                val atomicUnmark = holder.queuedWrite as AtomicReference<Any?>
                // queuedWrite is reset to null first, before the pending keys are checked.
                atomicUnmark.set(null)

                var availableWindows: Map<String, String>? = null
                // Under the holder's lock the marked map is copied with snapshot() and unmarked,
                // but the reference itself is kept, so later edits go into the same map.
                synchronized(holder) {
                    val markable = holder.pendingKeys as AtomicMarkableReference<KeyValueMap>
                    if (markable.isMarked) {
                        val win = markable.reference.snapshot()
                        markable.set(markable.reference, false)
                        availableWindows = win
                    }
                }

                // When nothing was marked, no write happens; otherwise the copied snapshot, not
                // the live map, is written outside the holder lock.
                if (availableWindows != null) {
                    val owner = holder.owner as AuctionRulesBinding
                    (owner.metadataStore as MetadataFileStore).writeKeys(owner.sessionId as String, availableWindows, holder.internal)
                }
            }
        }
}
