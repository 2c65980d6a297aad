/*
 * Shows app notices in the container of the most recently added screen that is at least STARTED,
 * keeping one notice in currentNotification and the rest in a priority queue. show displays a
 * notice, replaces a lower-priority one, or queues it. removeNotifications and dropExpired take
 * the current notice down and call showNext, which polls the queue and starts or stops the timer.
 * For SINGLE_TIME notices a coroutine on ioScope checks expiry every second, switching to
 * Dispatchers.Main for each check.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.PriorityQueue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** A container registered with NotificationController and the screen whose lifecycle it follows. */
class ContainerReference(val container: WeakReference<ToolbarOffsetHolder>, val owner: LifecycleOwner)

// Shows one notification at a time in the most recent started container and queues the rest by priority.
class NotificationController {
    val mainScope = ScopeFactory.main()
    val ioScope = ScopeFactory.create(SupervisorJobFactory.create() + DispatcherHolder.dispatcher)

    /**
     * Capacity 5 is only the initial size; order comes from SortComparator(0), and poll returns
     * whatever that comparator ranks first.
     */
    val queue: PriorityQueue<AppNotificationInfo> = PriorityQueue(
        5,
        SortComparator(0)
    )
    /**
     * The notice on screen with the time it was shown; null means nothing is displayed, so
     * showNext may poll the queue.
     */
    var currentNotification: AppNotificationInfo? = null
    /**
     * Iteration locks this list explicitly in getActiveContainer and cancelScheduledJob, as the
     * synchronized wrapper does not guard iterators by itself.
     */
    val notificationContainers: MutableList<ContainerReference> = Collections.synchronizedList(mutableListOf())
    val handler = Handler(Looper.getMainLooper())
    /**
     * Handle for the one-second expiry loop; scheduleTemporaryCheck starts a new loop only when
     * this is null or no longer active.
     */
    var timerJob: CoroutineJob? = null
    val timeoutRunnable = Runnable { dropExpired() }

    fun addContainer(notificationContainer: ToolbarOffsetHolder, lifecycleOwner: LifecycleOwner) {
        val reference = ContainerReference(WeakReference(notificationContainer), lifecycleOwner)
        // Inserting at index 0 makes the newest screen win when several are started.
        notificationContainers.add(0, reference)

        // Starting or stopping a screen starts or stops the timer; a destroyed screen's container
        // is dropped.
        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { owner, event ->
            when (event) {
                // Both events defer to cancelScheduledJob, which looks at every registered
                // screen's current state.
                Lifecycle.Event.ON_START, Lifecycle.Event.ON_STOP -> cancelScheduledJob()
                // Matching by owner identity removes every container that screen registered.
                Lifecycle.Event.ON_DESTROY -> notificationContainers.removeAll { it.owner === owner }
                else -> {}
            }
        })
    }

    /** Drops the container, so notices are no longer shown in it. */
    fun detach(notificationContainer: ToolbarOffsetHolder) {
        // Compares the weakly held container by identity, so entries whose container was already
        // collected stay in the list.
        notificationContainers.removeAll { it.container.get() === notificationContainer }
    }

    /** Removes the current notice once its lifetime has run out, and shows the next one. */
    fun dropExpired() {
        val current = currentNotification ?: return
        val now = System.currentTimeMillis()
        // The lifetime is judged against showedTimeAtMillis; a notice still active is left on
        // screen.
        if (!current.appNotificationEntity.lifetime.isActive(now, current.showedTimeAtMillis)) {
            removeNotifications { it === current }
        }
    }

    /**
     * Takes the first started entry in newest-first order and returns null if none is started or
     * that entry's container was collected, without trying later entries.
     */
    fun getActiveContainer(): ToolbarOffsetHolder? {
        synchronized(notificationContainers) {
            val reference = notificationContainers.firstOrNull {
                it.owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
            }
            if (reference != null) {
                return reference.container.get()
            }
            else {
                return null
            }
        }
    }

    fun removeNotifications(function: (AppNotificationInfo) -> Boolean) {
        val current = currentNotification

        val iterator = queue.iterator()
        while (iterator.hasNext()) {
            val info = iterator.next()
            if (function(info)) {
                iterator.remove()
            }
        }
        // The current notice is tested after the queue is filtered, so showNext polls only
        // surviving entries.
        if (current != null && function(current)) {
            val container = getActiveContainer()

            // Removal goes to whichever container is active now, which may differ from the one the
            // notice was displayed in.
            container?.removeNotification(current.appNotificationEntity)

            currentNotification = null

            showNext()
        }
    }

    fun cancelScheduledJob() {
        synchronized(notificationContainers) {
            val hasActiveContainer = notificationContainers.any {
                it.owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
            }

            if (hasActiveContainer) {
                scheduleTemporaryCheck()
            }
            else {
                timerJob?.cancel(null)
            }
        }
    }

    fun showNext() {
        val current = currentNotification

        // A SINGLE_TIME notice on screen keeps the timer running; any other kind, or no notice,
        // cancels it.
        if (current?.appNotificationEntity?.lifetime?.type == DisplayDuration.SINGLE_TIME) {
            scheduleTemporaryCheck()
        }
        else {
            timerJob?.cancel(null)
        }

        if (currentNotification == null) {
            if (!queue.isEmpty()) {
                // A polled notice that show rejects is neither displayed nor requeued.
                queue.poll()?.appNotificationEntity?.let(::show)
            }
        }
    }

    fun show(notification: TaskConfig) {
        val currentTime = System.currentTimeMillis()
        // Passing the current time as both arguments asks whether the notice would be active if
        // shown right now.
        val isActive = notification.lifetime.isActive(currentTime, currentTime)

        if (!isActive) {
            return
        }

        // With no started container the notice is neither shown nor queued.
        getActiveContainer()?.let { activeContainer ->
            val currentNotificationSnapshot = currentNotification

            if (currentNotificationSnapshot == null) {
                currentNotification = AppNotificationInfo(
                    notification,
                    currentTime
                )
                activeContainer.display(notification)

                // Starts the timer if the new notice is SINGLE_TIME; nothing is polled because a
                // notice is now current.
                showNext()

                return
            }
            else {
                val associatedWithApp = currentNotificationSnapshot.appNotificationEntity
                // A notification with a higher priority replaces the one on screen.
                val shouldDisplayImmediately = associatedWithApp.priority.value < notification.priority.value

                // Equal priority does not replace: with value 2 on screen and 2 arriving, 2 < 2 is
                // false, so the newcomer is queued.
                if (shouldDisplayImmediately) {
                    // The replaced notice leaves the screen and is not requeued.
                    activeContainer.removeNotification(associatedWithApp)

                    currentNotification = AppNotificationInfo(
                        notification,
                        currentTime
                    )
                    activeContainer.display(notification)

                    showNext()

                    return
                }

                // Queued entries carry no shown time; a new info with the display time is made
                // when show displays them.
                val info = AppNotificationInfo(notification, null)

                queue.add(info)
            }
        }
    }

    fun scheduleTemporaryCheck() {
        val entity = currentNotification?.appNotificationEntity

        // The isActive check keeps at most one loop running.
        if (entity?.lifetime?.type == DisplayDuration.SINGLE_TIME && timerJob?.isActive != true) {
            // Each second the current notice is checked on the main thread, until the one on
            // screen is no longer a temporary one.
            timerJob = CoroutineLauncher.launch(ioScope, null, null, {
                do {
                    // The first check comes a full second after the loop starts.
                    delay(1000)
                    // Reading the type right after dropExpired lets a following SINGLE_TIME notice
                    // keep the same loop alive.
                    val temporary = withContext(Dispatchers.Main) {
                        dropExpired()
                        currentNotification?.appNotificationEntity?.lifetime?.type == DisplayDuration.SINGLE_TIME
                    }
                } while (temporary)
            }, 3)
        }
    }
}
