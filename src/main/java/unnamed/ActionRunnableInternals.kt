/*
 * runLibraryTask is one dispatcher: taskType picks a branch, target is cast to the type that
 * branch expects, and the branch performs one deferred action on it. The actions include
 * recreating an activity, cancelling a pending handle, moving a camera session on after a close or
 * open, flushing a batch under its lock and sending a selector error. A target whose runtime type
 * does not match its taskType fails with ClassCastException at the cast. Every kind without a
 * branch of its own, including 1, 2, 3, 5, 20 and 24, falls to the else branch and must hold a
 * CancellableJob.
 */
package unnamed

/*
 * Library kinds moved verbatim out of ActionRunnable (rule 3): androidx.core's ActivityRecreator,
 * a coroutine handle cancel, camera-camera2's session and device callbacks, a batch flush, car
 * app's screen stack pop, material's carousel, the map SDK's Cleaner, androidx.credentials'
 * selector errors, androidx.transition and androidx.fragment transition ends, CameraX's surface
 * output close and task cancel. Nothing in the app builds these kinds (only other library roles
 * that stay out: FragmentTransitionAction, ViewUpdateRunnableInternals, TaggedHolder's surface
 * processor kind). Needs ReflectCache, ActivityRecreateCallback, PostTask, ScopeHolder2,
 * CompletionState, ConnectionHolder, ConnectionCallback, CameraSession, AssertUtil, ClosePolicy,
 * CameraHolder, CameraCallbackHolder, OpenHandler, Holder, TaskHandler, BatchQueue, Listener2,
 * CarSession, MainThreadGuard, LifecycleState, LifecycleTracker, Cleaner, Controller, Releaser,
 * SelectorHost, SelectorError, CallbackHolder3, SelectorException, TransitionViewUtils,
 * OperationHolder, ClosableResource, TaskBase, CancellableJob, androidx.fragment.app.g and y.
 */

import android.app.Activity
import android.hardware.camera2.CameraDevice
import android.os.Build
import android.util.Log
import android.view.View
import androidx.fragment.app.g
import androidx.fragment.app.y
import com.google.android.material.carousel.CarouselLayoutManager
import java.util.Collections
import kotlin.jvm.internal.Ref
import ru.alneria.sdk.Cleaner

internal fun ActionRunnable.runLibraryTask() {
        when (taskType) {
            0 -> {
                val activity = target as Activity
                // An activity that is already finishing is not recreated at all.
                if (activity.isFinishing) return

                val cache = ReflectCache

                // From API 28 the platform recreate() is used directly; below that a relaunch
                // through the members cached in ReflectCache is tried first.
                if (Build.VERSION.SDK_INT >= 28) {
                    // API 28+: use Activity.recreate()
                    activity.recreate()
                } else {
                    // API 26/27 can only take the relaunch path when the relaunch method was found
                    val needsResumedWorkaround = Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27
                    val needsOptimizedApis = cache.scheduleRelaunchMethod != null
                    // The reflective path needs the resume or the destroy method, and on API 26
                    // and 27 also the relaunch method; e.g. on API 27 with scheduleRelaunchMethod
                    // null the condition is false and the plain recreate() at the end runs.
                    if ((!needsResumedWorkaround || needsOptimizedApis) &&
                        (cache.resumeMethod != null || cache.destroyMethod != null)
                    ) {
                        try {
                            val token = cache.tokenField.get(activity)
                            // A null token or a null activity-thread value also falls through to
                            // the plain recreate() at the end.
                            if (token != null) {
                                val mActivityThread = cache.activitiesField.get(activity)
                                if (mActivityThread != null) {
                                    val application = activity.application
                                    val callbacks = ActivityRecreateCallback(activity)
                                    // The callbacks are registered on the application before the
                                    // relaunch starts, and the PostTask of kind 2 posted to the
                                    // main handler gets them together with the token.
                                    application.registerActivityLifecycleCallbacks(callbacks)
                                    cache.mainHandler.post(PostTask(2, callbacks, token))

                                    val needsResumedWorkaround2 = Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27
                                    try {
                                        if (needsResumedWorkaround2) {
                                            // Only API 26 and 27 schedule the relaunch through the
                                            // reflected method; the other levels below 28 call
                                            // recreate() here instead.
                                            cache.scheduleRelaunchMethod!!.invoke(
                                                mActivityThread,
                                                token,
                                                null as Any?,
                                                null as Any?,
                                                0,
                                                false,
                                                null as Any?,
                                                null as Any?,
                                                false,
                                                false,
                                            )
                                        } else {
                                            activity.recreate()
                                        }
                                    } finally {
                                        // Posted in finally, so the PostTask of kind 3 with the
                                        // application and the callbacks is queued whether the
                                        // relaunch call returns or throws.
                                        cache.mainHandler.post(PostTask(3, application, callbacks))
                                    }
                                    // Returning skips the fallback below. If the reflected call
                                    // throws instead, the finally post still runs, the outer catch
                                    // swallows the error and the plain recreate() runs.
                                    return
                                }
                            }
                        } catch (ignored: Throwable) {
                            // Any failure falls back to a plain recreate()
                        }
                    }
                    // Reached by every path below API 28 that did not return early, including any
                    // caught failure.
                    activity.recreate()
                }
            }
            4 -> {
                val holder = target as ScopeHolder2
                val pending = holder.handle
                if (pending != null) {
                    val state = pending.state as CompletionState
                    // A handle that has already completed or been cancelled is not cancelled
                    // again; pending is cleared in every case.
                    if (!state.completed && !state.cancelled) {
                        pending.cancel()
                    }
                }
                holder.pending = null
            }
            6 -> {
                val holder = target as ConnectionHolder
                val cb = holder.callback as ConnectionCallback?
                if (cb != null) {
                    // The callback is completed with null and then dropped, so a second run of
                    // this kind finds null and does nothing.
                    cb.complete(null)
                    holder.callback = null
                }
            }
            7 -> {
                val session = target as CameraSession
                // Both flags are reset before the state check, so they are clear whichever branch
                // follows.
                session.closeRequested = false
                session.configInProgress = false
                session.log("OpenCameraConfigAndClose is done, state: ${StringFormatter.stateName(session.state)}")
                // States 1 and 4 complete the close; state 6 finishes opening when errorCode is 0
                // and releases the closer otherwise; any other state is only logged.
                when (StringFormatter.stateId(session.state)) {
                    1, 4 -> {
                        // The close is completed only with no pending callbacks left, and that
                        // condition is passed to AssertUtil.check.
                        AssertUtil.check(null, session.pendingCallbacks.isEmpty())
                        session.completeClose()
                    }
                    6 -> {
                        if (session.errorCode == 0) {
                            session.finishOpen(false)
                        } else {
                            session.log("OpenCameraConfigAndClose in error: ${CameraSession.errorName(session.errorCode)}")
                            session.closer.release()
                        }
                    }
                    else -> session.log("OpenCameraConfigAndClose finished while in state: ${StringFormatter.stateName(session.state)}")
                }
            }
            8 -> (target as CameraDevice).close()
            9 -> {
                val policy = target as ClosePolicy
                // A released policy does nothing. Otherwise the session must be in state 6 or 7,
                // and an open holder closes for restart while a closed one finishes opening.
                if (policy.released) return
                val holder = policy.cameraHolder as CameraHolder
                AssertUtil.check(null, holder.session.state == 7 || holder.session.state == 6)
                if (holder.isOpen) {
                    holder.session.closeForRestart(true)
                } else {
                    holder.session.finishOpen(true)
                }
            }
            10 -> (target as CameraCallbackHolder).callback.onCameraAccessPrioritiesChanged()
            11 -> {
                val openHandler = target as OpenHandler
                // finishOpen(false) runs only in state 4; in any other state this kind does
                // nothing.
                if (openHandler.session.state == 4) {
                    openHandler.session.finishOpen(false)
                }
            }
            12 -> {
                val delegate = target as TaggedDelegate
                // The session is reset only from state 9.
                if ((delegate.delegate as CameraSession).state == 9) {
                    (delegate.delegate as CameraSession).reset()
                }
            }
            13 -> {
                ((target as Holder).handler as TaskHandler).javaClass
            }
            14 -> {
                val queue = target as BatchQueue
                // The flush runs under the queue's lock, and finally empties pending even when
                // flush throws, so the same entries are not flushed twice.
                synchronized(queue.lock) {
                    if (queue.pending.isNotEmpty()) {
                        try {
                            queue.flush(queue.pending)
                        } finally {
                            queue.pending.clear()
                        }
                    }
                }
            }
            15 -> {
                val snapshot = target as LinkedHashSet<Listener2>
                // The set is iterated in its insertion order, as a LinkedHashSet keeps it.
                for (listener in snapshot) {
                    listener.dispatch(listener)
                }
            }
            16 -> {
                val carSession = (target as androidx.car.app.h).b(
                    CarSession::class.java
                ) as CarSession
                val screenStack = carSession.screens
                MainThreadGuard.checkMainThread()
                val state: LifecycleState = (carSession.lifecycle as LifecycleTracker).currentState
                if (state == LifecycleState.DESTROYED) {
                    Log.isLoggable("CarApp", 3)
                } else if (screenStack.size > 1) {
                    // Any popped screen ends in a failing cast
                    if (screenStack.pop() == null) {
                        Collections.singletonList(null)
                        MainThreadGuard.checkMainThread()
                        carSession.screens.peek().javaClass
                        throw ClassCastException()
                    }
                    throw ClassCastException()
                }
            }
            17 -> {
                val lm = target as CarouselLayoutManager
                lm.v0()
            }
            18 -> Cleaner.a(target as Cleaner)
            19 -> (target as Controller).setActive(true)
            21 -> Releaser.release(target as Releaser)
            22 -> {
                val host = target as SelectorHost
                // This selector error carries code 4; kind 23 reports the same text with code 5
                // through a SelectorException.
                host.callback.onError(
                    SelectorError(
                        4,
                        "Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context."
                    )
                )
            }
            23 -> {
                val holder = target as CallbackHolder3
                val cb = holder.callback
                    ?: throw UninitializedPropertyAccessException("lateinit property callback has not been initialized")
                cb.onError(
                    SelectorException(
                        "Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context.",
                        5
                    )
                )
            }
            25 -> {
                val views = target as ArrayList<View>
                // Every view in the list gets visibility 4, which is View.INVISIBLE.
                TransitionViewUtils.setViewsVisibility(views, 4)
            }
            26 -> {
                val group = target as g
                if (y.L(2)) {
                    Log.v("FragmentManager", "Transition for all operations has completed")
                }
                val it = group.c.iterator()
                // Each operation of the group is completed with the group as its argument.
                while (it.hasNext()) {
                    val op = it.next() as OperationHolder
                    op.operation.complete(group)
                }
            }
            27 -> (target as ClosableResource).close()
            28 -> {
                val task = target as TaskBase
                // cancelled is set before finish(), so finish() already sees the task as
                // cancelled.
                task.cancelled = true
                task.finish()
            }
            else -> (target as CancellableJob).cancel(true)
        }
}
