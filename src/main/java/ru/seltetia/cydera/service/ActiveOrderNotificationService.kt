/*
 * Keeps the app in the foreground while an order is active by posting an ongoing notification
 * through startForeground. onCreate gets the NotificationManager, shows the notification and
 * registers a receiver for the dismissal broadcast. onStartCommand shows it again on every start
 * request. The Notification is built once, cached in a lateinit field and reused afterwards, and
 * on Android O and later its channel is created first.
 */
package ru.seltetia.cydera.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioAttributes
import android.os.Build
import android.os.IBinder

import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.activities.RadarActivity

import unnamed.OrderBroadcastReceiver
import unnamed.ColorResolver
import unnamed.Logger
import unnamed.NotificationChannels
import unnamed.AudioAttributesHelper
import unnamed.NotificationBuilder
import unnamed.OrderNavigator

class ActiveOrderNotificationService : Service() {
    private val logTag = "ActiveOrderService"
    /**
     * The delete intent and the receiver filter in onCreate both use this action string, so the
     * two must stay equal or dismissals are never received.
     */
    private val deleteAction = "ACTION_ON_NOTIFICATION_DELETED"

    /**
     * Set in onCreate before the first showForegroundNotification call. The safe call at channel
     * creation skips the channel while it is still null.
     */
    private var notificationManager: NotificationManager? = null
    private lateinit var notification: Notification
    private val channelId = ""
    /**
     * Every call passes the same id to startForeground, so repeated calls replace one notification
     * instead of adding more.
     */
    private val notificationId = 1234652

    private fun showForegroundNotification() {
        // Only the first call builds anything; later calls reuse the cached notification
        // unchanged.
        if (!this::notification.isInitialized) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannels.prepare()
                val notificationChannel: NotificationChannel = NotificationChannels.create(
                    channelId,
                    getString(R.string.active_order_notification_channel_name)
                )
                val audioAttributes: AudioAttributes = AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
                NotificationChannels.setAudioAttributes(notificationChannel, audioAttributes)
                NotificationChannels.disableVibration(notificationChannel)
                NotificationChannels.enableLights(notificationChannel)
                // On O and later the channel has to exist before a notification that names it is
                // posted.
                notificationManager?.createNotificationChannel(notificationChannel)
            }
            val notificationBuilder = NotificationBuilder(this, channelId).apply {
                notification.icon = R.drawable.vtv_green_notification

                setAutoCancel(true)
                priority = 1
                // The notification is cached, so this timestamp stays at the time of the first
                // build.
                notification.`when` = System.currentTimeMillis()
                setLights(ColorResolver.getColor(this@ActiveOrderNotificationService, R.color.button_submit), 500, 200)
                onlyAlertOnce = true
                notification.apply {
                    sound = null
                    audioStreamType = -1
                    audioAttributes = AudioAttributesHelper.build(
                        AudioAttributesHelper.setUsage(
                            AudioAttributesHelper.setContentType(AudioAttributesHelper.newBuilder(), 4),
                            5
                        )
                    )
                    vibrate = null
                }
                visibility = 1
                category = "service"

                val intent = Intent(this@ActiveOrderNotificationService, RadarActivity::class.java).apply {
                    // NEW_TASK lets the activity start from a service context. CLEAR_TOP removes
                    // activities above an existing RadarActivity.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                contentIntent = OrderNavigator.getActivityPendingIntent(
                    this@ActiveOrderNotificationService,
                    0,
                    intent
                )
                // Broadcast sent when the user dismisses the notification
                val intentOnDelete = Intent(deleteAction)
                // From S onward a PendingIntent must declare its mutability. FLAG_UPDATE_CURRENT
                // reuses a matching existing intent and updates its extras.
                val onDeleteIntent = PendingIntent.getBroadcast(this@ActiveOrderNotificationService,
                    2354, intentOnDelete, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    } else {
                        PendingIntent.FLAG_UPDATE_CURRENT
                    })
                notification.deleteIntent = onDeleteIntent
                contentTitle = NotificationBuilder.limitLength("Есть активный заказ")
                contentText = NotificationBuilder.limitLength("Здесь время подачи/в пути")
            }
            notification = notificationBuilder.build()
        }
        // This sits outside the check, so every call puts the service back in the foreground.
        startForeground(notificationId, notification)
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // This must run before showForegroundNotification, which uses the manager to create the
        // channel.
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        showForegroundNotification()
        Logger.log(logTag, "onCreate", false)

        registerReceiver(OrderBroadcastReceiver(8, this), IntentFilter(deleteAction))
    }

    override fun onDestroy() {
        super.onDestroy()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // DETACH, and false before N, leave the notification visible after the service leaves
            // the foreground.
            stopForeground(STOP_FOREGROUND_DETACH)
        } else {
            stopForeground(false)
        }
        Logger.log(logTag, "onDestroy", false)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        showForegroundNotification()
        // With START_STICKY the system recreates the service after a kill and may pass a null
        // intent, which this method ignores.
        return START_STICKY
    }
}
