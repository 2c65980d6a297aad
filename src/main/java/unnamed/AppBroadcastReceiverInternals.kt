/*
 * Handles the broadcasts of the receiver kinds that serve library code. Each branch casts the
 * receiver's target to the type its kind expects and hands the event on: to a tracker, an
 * executor, the main thread or the measurement scheduler. Kind 7 works as a pair with
 * registerConnectivityReceiver. Registration listens for connectivity changes, and the first
 * broadcast that finds the sync task connected unregisters the receiver and clears the target.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.util.Log

import com.google.firebase.messaging.FirebaseMessaging

/*
 * Rule 3: the kinds of AppBroadcastReceiver that belong to renamed library internals (1: WorkManager's
 * broadcast constraint tracker; 6: WorkManager's scheduler; 7: Firebase Messaging's connectivity
 * receiver with registerConnectivityReceiver; 8: a library owner's main-thread task; 9 and above:
 * Google Analytics for Firebase's measurement receiver; 0: a library's network state receiver) and their
 * two constructors. Nothing in the app constructs these kinds; the app's kinds (2 location providers,
 * 3 order details, 4 orders history, 5 radar) stay in AppBroadcastReceiver. Moved verbatim out of onReceive; kept out of the build.
 */

internal fun AppBroadcastReceiver() = AppBroadcastReceiver(null, 7)

/**
 * The analytics service becomes the target, which the else branch of onReceiveLibraryKind casts
 * back, so any kind other than 0, 1, 6, 7 and 8 is read as a measurement receiver.
 */
internal fun AppBroadcastReceiver(analyticsService: AnalyticsService) = AppBroadcastReceiver(analyticsService, 9)

/**
 * Every branch casts target to a different type, so target must hold the type that matches kind; a
 * mismatch throws ClassCastException.
 */
internal fun AppBroadcastReceiver.onReceiveLibraryKind(context: Context?, intent: Intent?) {
        when (kind) {
            // A library's network state receiver (NetworkStateReceiver, built only by the library
            // salad ObjectAdapter); nothing in the app constructs this kind.
            0 -> {
                (target as BroadcastReceiverBase).onBroadcast()
            }

            1 -> {
                // Only asserts presence: a null context or intent throws NullPointerException
                // before the tracker sees the event.
                context!!
                (target as BroadcastStateTracker).onReceive(intent!!)
            }

            6 -> {
                // The work is queued on the scheduler's shared executor as WorkRunnable kind 2, so
                // the broadcast returns without running it on the receiving thread.
                val scheduler = target as WorkScheduler
                WorkScheduler.executor.execute(WorkRunnable(scheduler, 2))
            }

            // A null target, as after an earlier connected broadcast cleared it, makes this kind
            // do nothing.
            7 -> {
                val task = target as MessagingSyncTask?
                if (task != null && task.isConnected()) {
                    if (!Log.isLoggable("FirebaseMessaging", 3) && Build.VERSION.SDK_INT == 23) {
                        Log.isLoggable("FirebaseMessaging", 3)
                    }
                    val current = target as MessagingSyncTask
                    FirebaseMessaging.b(current, 0L)
                    val firebaseMessaging = (target as MessagingSyncTask).messaging as FirebaseMessaging
                    // Unregistering and then nulling target ends the pairing begun by
                    // registerConnectivityReceiver, so the handoff above runs at most once per
                    // registration.
                    firebaseMessaging.b.unregisterReceiver(this)
                    target = null
                }
            }

            8 -> {
                // The owner's task is posted to the main-thread handler held by ObjectHolder, so
                // it runs on the main thread whatever thread delivered the broadcast.
                val mainThreadHandler: Handler = ObjectHolder.getInstance().target as MainThreadHandler
                val owner = target as ReceiverOwner
                mainThreadHandler.post(OwnerTask(owner, 1))
            }

            else -> {
                val analyticsService = target as AnalyticsService
                if (intent != null) {
                    val component = intent.action
                    if (component != null) {
                        // Two measurement actions are recognised. Each is acted on only when its
                        // flag is enabled and is otherwise dropped without a log. An unknown
                        // action, a null action or a null intent only logs a warning.
                        if ("com.google.android.gms.measurement.TRIGGERS_AVAILABLE" == component) {
                            FlagsHolder.load()
                            if (analyticsService.config.isEnabled(null, AnalyticsFlags.TRIGGERS_FLAG)) {
                                val logger = analyticsService.logger
                                AnalyticsService.ensureInitialized(logger)
                                logger.verbose.log("App receiver notified triggers are available")
                                val scheduler = analyticsService.scheduler
                                AnalyticsService.ensureInitialized(scheduler)
                                // Triggers schedule MeasurementTask kind 27 aimed at the service;
                                // batches schedule kind 28 aimed at this receiver.
                                val task = MeasurementTask(27)
                                task.target = analyticsService
                                scheduler.schedule(task)
                            }
                        } else if ("com.google.android.gms.measurement.BATCHES_AVAILABLE" == component) {
                            if (analyticsService.config.isEnabled(null, AnalyticsFlags.BATCHES_FLAG)) {
                                val logger = analyticsService.logger
                                AnalyticsService.ensureInitialized(logger)
                                logger.verbose.log("[sgtm] App Receiver notified batches are available")
                                val scheduler = analyticsService.scheduler
                                AnalyticsService.ensureInitialized(scheduler)
                                val task = MeasurementTask(28)
                                task.target = this
                                scheduler.schedule(task)
                            }
                        } else {
                            val logger = analyticsService.logger
                            AnalyticsService.ensureInitialized(logger)
                            logger.warnings.log("App receiver called with unknown action")
                        }
                    } else {
                        val logger = analyticsService.logger
                        AnalyticsService.ensureInitialized(logger)
                        logger.warnings.log("App receiver called with null action")
                    }
                } else {
                    val logger = analyticsService.logger
                    AnalyticsService.ensureInitialized(logger)
                    logger.warnings.log("App receiver called with null intent")
                }
            }
        }
}

internal fun AppBroadcastReceiver.registerConnectivityReceiver() {
        if (!Log.isLoggable("FirebaseMessaging", 3) && Build.VERSION.SDK_INT == 23) {
            Log.isLoggable("FirebaseMessaging", 3)
        }
        // The target must already be a MessagingSyncTask. The receiver is registered on the
        // messaging object of that task, the same object kind 7 unregisters it from.
        val intentFilter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        val componentName = (target as MessagingSyncTask).messaging as FirebaseMessaging
        componentName.b.registerReceiver(this, intentFilter)
    }
