/*
 * Forwards process-wide lifecycle events to native code identified by nativeId, reporting the app
 * as active or inactive. The observer has to be added on the main thread. From any other thread
 * the registration is posted to the main looper, so events begin only after that post runs.
 * shutdown always posts the removal, so an event can still arrive between calling shutdown and the
 * removal taking effect.
 */
package ru.alneria.sdk.platform

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import ru.alneria.sdk.NativeProxy

internal class ApplicationStateManager(private val nativeId: Long) : NativeProxy(nativeId),
    LifecycleEventObserver {
    init {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        } else {
            Handler(Looper.getMainLooper()).post {
                ProcessLifecycleOwner.get().lifecycle.addObserver(this)
            }
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Create, start and resume count as active; pause, stop, destroy and ON_ANY fall to the
        // else branch and report inactive.
        val isActive = when (event) {
            Lifecycle.Event.ON_CREATE -> true
            Lifecycle.Event.ON_START -> true
            Lifecycle.Event.ON_RESUME -> true
            else -> false
        }
        sendApplicationStateChanged(nativeId, isActive)
    }


    private external fun sendApplicationStateChanged(nativeId: Long, isActive: Boolean)

    fun shutdown() {
        Handler(Looper.getMainLooper()).post {
            ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        }
    }
}
