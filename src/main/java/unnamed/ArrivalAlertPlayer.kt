/*
 * Plays an arrival alert: when the SoundPool finishes loading a sample, the sound held in soundId
 * is played once at full volume.
 */
package unnamed

import android.content.Context
import android.media.AudioManager
import android.media.SoundPool
import android.os.Vibrator
import ru.seltetia.cydera.ui.activities.notifications.NotificationDriverHasArrivedActivity

class ArrivalAlertPlayer(context: NotificationDriverHasArrivedActivity) : SoundPool.OnLoadCompleteListener {

    val pattern = longArrayOf(0, 20)
    val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    var soundPool: SoundPool? = null
    var soundId = 0
    var vibrator: Vibrator? = null

    override fun onLoadComplete(soundPool: SoundPool, sampleId: Int, status: Int) {
        // The sampleId and status arguments are not consulted. Playback goes through the soundPool
        // field and is skipped while soundId is still 0.
        if (soundId != 0) {
            this.soundPool?.play(soundId, 1f, 1f, 0, 0, 1f)
        }
    }
}
