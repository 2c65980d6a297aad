/*
 * Builds app notifications. On API 26+ it first creates or updates the channel described by the
 * spec, then configures a NotificationCompat builder with sound, vibration, lights, style, tap
 * intent and actions. The helper must be a DriverNotificationHelper, because its accent colour and
 * small icon are read through a cast.
 */
package unnamed

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput

abstract class NotificationHelper(val context: Context) {
  val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

  /**
   * Builds an android.resource URI from the resource's package, type and entry names. Any lookup
   * failure, such as an unknown id, gives null, which callers treat as having no custom sound.
   */
  fun getSoundUri(resId: Int): Uri? = try {
    Uri.parse("android.resource://${context.resources.getResourcePackageName(resId)}/${context.resources.getResourceTypeName(resId)}/${context.resources.getResourceEntryName(resId)}")
  } catch (e: Exception) {
    null
  }

  fun notify(id: Int, notification: Notification) {
    notificationManager.notify(id, notification)
  }

  companion object {
    fun buildNotification(
      helper: NotificationHelper,
      spec: NotificationChannelType,
      requestCode: Int,
      title: String?,
      text: String?,
      contentIntent: PendingIntent?,
      largeIcon: Bitmap? = null,
      customSoundRes: Int? = null,
      timestamp: Long,
      actions: List<NotificationCompat.Action?>? = null,
      isRepeating: Boolean = true
    ): NotificationCompat.Builder {
      val context = helper.context

      // Channels exist only on API 26+. Calling this again with an existing id does not change
      // that channel's importance or sound, because Android fixes those once the channel is
      // created.
      if (Build.VERSION.SDK_INT >= 26) {
        val name = context.getString(spec.nameRes)
        // Maps ordinals 0–4 onto NotificationManager importance levels 1–5 (IMPORTANCE_MIN to
        // IMPORTANCE_MAX). For example, ordinal 2 gives 3 (IMPORTANCE_DEFAULT).
        val importance = when (spec.importance.ordinal) {
          0 -> 1
          1 -> 2
          2 -> 3
          3 -> 4
          4 -> 5
          else -> throw NoWhenBranchMatchedException()
        }

        val channel = NotificationChannel(spec.id, name, importance).apply {
          setShowBadge(true)
          enableVibration(spec.vibrate)
          enableLights(true)
          // Throws ClassCastException if the helper is any other subclass.
          lightColor = (helper as DriverNotificationHelper).accentColor
          lockscreenVisibility = Notification.VISIBILITY_PUBLIC

          // If the spec has no sound, or its URI cannot be resolved, the elvis branch calls
          // setSound(null, null), which makes the channel silent.
          spec.soundResId?.let { helper.getSoundUri(it) }?.let {
             setSound(it, AudioAttributes.Builder()
               .setUsage(AudioAttributes.USAGE_NOTIFICATION)
               .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
               .build())
          } ?: setSound(null, null)
        }

        helper.notificationManager.createNotificationChannel(channel)
      }

      return NotificationCompat.Builder(context, spec.id).apply {
        // PRIORITY_HIGH, which is used only on pre-26 devices where channel importance does not
        // apply.
        setPriority(1)

        val driverHelper = helper as DriverNotificationHelper
        val lightColor = driverHelper.accentColor
        val iconRes = driverHelper.smallIconRes

        setSmallIcon(iconRes)
        // auto-cancel
        setAutoCancel(true)
        setWhen(timestamp)
        // show lights: 500 ms on, 200 ms off
        setLights(lightColor, 500, 200)

        setOngoing(false)
        setColor(lightColor)

        // A per-call sound overrides the spec's sound. For example, if customSoundRes is null and
        // spec.soundResId is set, the spec's sound is used.
        val soundRes = customSoundRes ?: spec.soundResId
        val currentSoundUri = soundRes?.let { helper.getSoundUri(it) }

        if (isRepeating) {
          // Repeating alerts get the default sound only when no sound resource resolves, plus a
          // 1 s on / 1 s off vibration; others get lights only (DEFAULT_LIGHTS) and no vibration.
          setDefaults(if (currentSoundUri != null) 0 else Notification.DEFAULT_SOUND)
          setVibrate(longArrayOf(1000, 1000))
        } else {
          setDefaults(4)
          setVibrate(longArrayOf(0))
        }

        // VISIBILITY_PUBLIC, matching the channel's lockscreen visibility set above.
        setVisibility(1)

        largeIcon?.let { setLargeIcon(it) }

        if (currentSoundUri != null) {
          // Stream 5 (STREAM_NOTIFICATION); the attributes get content type 4 (SONIFICATION).
          setSound(currentSoundUri, 5)
        }

        setContentTitle(title)
        setContentText(text)

        // Lets the expanded notification show the full text that the collapsed line would cut off.
        setStyle(NotificationCompat.BigTextStyle().bigText(text).setBigContentTitle(title))

        if (contentIntent != null) {
          setContentIntent(contentIntent)
        } else {
          // Falls back to the app's launch activity; with no launch intent, tapping does nothing.
          // The intent is updated in place, keyed by requestCode.
          context.packageManager?.getLaunchIntentForPackage(context.packageName)?.let { intent ->
            setContentIntent(PendingIntent.getActivity(
              context,
              requestCode,
              intent,
              if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
            ))
          }
        }

        // Null entries in the list are skipped rather than added.
        actions?.forEach { if (it != null) addAction(it) }
      }
    }

    fun createReplyAction(
      hint: String,
      title: String,
      intent: PendingIntent
    ): NotificationCompat.Action {
      // Reply actions carry no icon (0); NotificationMessagingReceiver reads the typed text
      // under KEY_REMOTE_INPUT, and the hint labels the input field.
      return NotificationCompat.Action.Builder(0, title, intent)
        .addRemoteInput(RemoteInput.Builder("KEY_REMOTE_INPUT").setLabel(hint).build())
        .build()
    }

    fun createAction(
      iconRes: Int,
      title: String,
      intent: PendingIntent
    ): NotificationCompat.Action {
      // Plain tap action, with no remote input.
      return NotificationCompat.Action.Builder(iconRes, title, intent).build()
    }
  }
}
