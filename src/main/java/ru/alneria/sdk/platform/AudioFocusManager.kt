/*
 * Takes and releases transient audio focus for navigation speech, choosing the focus duration from
 * the policy given to setAudioFocusPolicy (duck by default). requestFocus and abandonFocus must
 * alternate: the playing flag turns a repeated call into a logged warning that does nothing else.
 * The hint worked out in requestFocus is kept, so abandonFocus skips the system call when no focus
 * was requested. On API 26 and later the AudioFocusRequest is stored, because abandoning needs
 * that same object; older versions use the deprecated listener-based calls. Failures are only
 * logged, never thrown.
 */
package ru.alneria.sdk.platform

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import ru.alneria.sdk.Logger

internal class AudioFocusManager(applicationContext: Context) {
    /**
     * Ignores every focus change. It is still passed to the system, and on older APIs this same
     * instance identifies the focus holder when abandoning.
     */
    private val audioFocusChangeListener = object : AudioManager.OnAudioFocusChangeListener {
        override fun onAudioFocusChange(focusChange: Int) {
        }
    }

    private val audioManager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    private var audioFocusRequest: AudioFocusRequest? = null
    private var audioFocusDurationHint: Int? = null
    private var playing = false

    @Suppress("DEPRECATION")
    private var systemAudioPolicy = AUDIO_FOCUS_POLICY_DUCK


    /**
     * Returns silently on GRANTED and logs anything else. For example, DELAYED from a request logs
     * "requestAudioFocus - AUDIOFOCUS_REQUEST_DELAYED", and an unrecognised code logs "<unknown>".
     */
    private fun checkError(prefix: String, result: Int) {
        val message = when (result) {
            AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> {
                return
            }

            AudioManager.AUDIOFOCUS_REQUEST_FAILED -> {
                "AUDIOFOCUS_REQUEST_FAILED"
            }

            AudioManager.AUDIOFOCUS_REQUEST_DELAYED -> {
                "AUDIOFOCUS_REQUEST_DELAYED"
            }

            else -> {
                "<unknown>"
            }
        }

        Logger.e("AudioFocusManager error: $prefix - $message")
    }

    /**
     * IGNORE gives null, meaning no focus is requested. MUTE asks for transient focus, so other
     * audio pauses. DUCK asks for transient focus that lets other audio keep playing at lower
     * volume.
     */
    private fun makeAudioFocusDurationHint(): Int? {
        return when (systemAudioPolicy) {
            AUDIO_FOCUS_POLICY_IGNORE -> {
                null
            }

            AUDIO_FOCUS_POLICY_MUTE -> {
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
            }

            AUDIO_FOCUS_POLICY_DUCK -> {
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK
            }

            else -> {
                Logger.e("Unknown system sound policy value: $systemAudioPolicy")
                null
            }
        }
    }

    fun requestFocus() {
        if (playing) {
            Logger.w("Redundant AudioFocusManager.requestFocus")
            return
        }

        // playing is set before the policy check, so under IGNORE the request still counts and
        // abandonFocus is still expected.
        playing = true

        audioFocusDurationHint = makeAudioFocusDurationHint()
        if (audioFocusDurationHint == null) {
            return
        }
        val duration = audioFocusDurationHint as Int
        if (hasAudioFocusRequestAPI) {
            val request = AudioFocusRequest.Builder(duration).apply {
                val audioAttributes = AudioAttributes.Builder().apply {

                    setUsage(AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE)
                    setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                }.build()

                setAudioAttributes(audioAttributes)
                setOnAudioFocusChangeListener(audioFocusChangeListener)
            }.build()

            val r = audioManager.requestAudioFocus(request)
            checkError("requestAudioFocus", r)
            // The request is stored even when it was not granted, so abandonFocus still passes it
            // to the system.
            audioFocusRequest = request
        } else {
            @Suppress("DEPRECATION")
            val r = audioManager.requestAudioFocus(audioFocusChangeListener, audioFocusStreamType, duration)
            checkError("requestAudioFocus", r)
        }
    }

    fun abandonFocus() {
        if (!playing) {
            Logger.w("Redundant AudioFocusManager.abandonFocus")
            return
        }

        playing = false

        // This uses the hint captured at request time, so a policy change between the two calls
        // does not change whether focus is abandoned.
        if (audioFocusDurationHint == null) {
            return
        }

        if (hasAudioFocusRequestAPI) {
            if (audioFocusRequest == null) {
                return
            }
            val r = audioManager.abandonAudioFocusRequest(audioFocusRequest as AudioFocusRequest)
            checkError("abandonAudioFocusRequest", r)

            audioFocusRequest = null
        } else {
            @Suppress("DEPRECATION")
            val r = audioManager.abandonAudioFocus(audioFocusChangeListener)
            checkError("abandonAudioFocus", r)
        }
    }

    fun setAudioFocusPolicy(policy: Int) {
        // Takes effect on the next requestFocus; a value other than the three constants makes that
        // call log an error and request no focus.
        systemAudioPolicy = policy
    }

    companion object {
        const val AUDIO_FOCUS_POLICY_IGNORE = 0
        const val AUDIO_FOCUS_POLICY_MUTE = 1
        const val AUDIO_FOCUS_POLICY_DUCK = 2

        @Suppress("DEPRECATION")
        private const val audioFocusStreamType = AudioManager.STREAM_MUSIC

        /**
         * Evaluated once, when the companion is initialised.
         */
        private val hasAudioFocusRequestAPI = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    }
}
