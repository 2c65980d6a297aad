/*
 * A base view model that is its own coroutine scope, built on a SupervisorJob and
 * DispatcherHolder's dispatcher and cancelled in onCleared. It also acts as a lifecycle observer,
 * and it buffers UI events in a queue that is created lazily and held in an atomic reference.
 */
package unnamed

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

abstract class BaseViewModel : ViewModel(), CoroutineScope, DefaultLifecycleObserver {
	@JvmField
	var initialized = false

	@JvmField
	val job = SupervisorJob()

	/**
	 * A new context is built on each read, but always from the same job, so cancelling that job
	 * stops the coroutines launched in this scope.
	 */
	final override val coroutineContext: CoroutineContext
		get() = job + DispatcherHolder.dispatcher
	val eventQueueHolder: AtomicReference<Queue<UiEvent>?> by lazy { AtomicReference<Queue<UiEvent>?>(null) }

	/**
	 * The queue is created on the first event, and later events are appended to it in order.
	 */
	fun enqueueEvent(event: UiEvent) {
		val holder = eventQueueHolder
		var queue = holder.get()
		if (queue == null) {
			queue = LinkedList()
		}
		queue.add(event)
		holder.set(queue)
	}

	final override fun onCreate(owner: LifecycleOwner) {
		// The flag is kept on the view model, so a later onCreate, from any owner, skips
		// onInitialize.
		if (!initialized) {
			initialized = true
			onInitialize()
		}
	}

	// Called once, on the first onCreate
	open fun onInitialize() {
	}

	override fun onStart(owner: LifecycleOwner) {
	}

	override fun onStop(owner: LifecycleOwner) {
	}

	final override fun onResume(owner: LifecycleOwner) {
	}

	final override fun onPause(owner: LifecycleOwner) {
	}

	final override fun onDestroy(owner: LifecycleOwner) {
	}

	public override fun onCleared() {
		// Cancels job, and with it this scope's coroutines, when the view model is cleared.
		cancel()
	}
}
