/*
 * Times one radar selection phase. start picks the phase duration from cached city settings, then
 * either runs a 250 ms periodic tick or, when the duration is not positive, reports the phase to
 * the presenter and stops at once. stop cancels the tick job and resets the phase to NONE.
 */
package unnamed

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

import kotlin.time.Duration.Companion.milliseconds

import kotlinx.coroutines.Job

import ru.seltetia.cydera.ui.screens.radar.RadarPresenter

class RadarSelectionTimer(val ui: RadarPresenter) {

    var job: Job? = null
    val scope = CoroutineScopes.createScope()

    /**
     * -1 until start runs; then the phase duration in milliseconds.
     */
    var durationMillis = -1L
    var lastTickMillis = -1L
    val finished = AtomicBoolean(false)

    var selection = SelectionPhase.NONE

    /**
     * Reset to -1 whenever the phase changes or stop clears it.
     */
    val selectionStamp = AtomicLong(-1L)

    var active = false
    var startedAt = 0L
    var callback: GeoPoint2? = null

    fun start(type: SelectionPhase) {
        AppLogger.log("RadarSelection", "start $type")

        // Restarting the same phase keeps its selectionStamp.
        if (selection != type) {
            selection = type
            selectionStamp.set(-1L)
        }

        durationMillis = when (type) {
            SelectionPhase.DELIVERING -> {
                // DELIVERING defaults to 30 s; SONAR and FAKE_ASSIGN fall back to 10 s and 30 s
                // for a missing or negative setting, and a setting of 0 ends the phase at once.
                val sec = SessionHolder.citySettings?.loadFromCache()?.auctionSetting?.ttl ?: 30
                TimeUnit.SECONDS.toMillis(sec.toLong())
            }

            SelectionPhase.SONAR -> {
                val sec = SessionHolder.citySettings?.loadFromCache()?.radar_selection_show_sonar_sec ?: -1
                when {
                    sec < 0 -> TimeUnit.SECONDS.toMillis(10L)
                    else -> TimeUnit.SECONDS.toMillis(sec.toLong())
                }
            }

            SelectionPhase.FAKE_ASSIGN -> {
                val sec = SessionHolder.citySettings?.loadFromCache()?.radar_selection_show_fake_assigned_sec ?: -1
                when {
                    sec < 0 -> TimeUnit.SECONDS.toMillis(30L)
                    else -> TimeUnit.SECONDS.toMillis(sec.toLong())
                }
            }

            else -> 1L
        }

        finished.set(false)

        when {
            durationMillis > 0L -> scheduleTick()

            else -> {
                AppLogger.log("RadarSelection", "finished $selection")
                ui.onSelectionPhase(selection)
                stop()
            }
        }
    }

    fun stop() {
        AppLogger.log("RadarSelection", "stop")
        job?.cancel()

        when {
            selection != SelectionPhase.NONE -> {
                selection = SelectionPhase.NONE
                selectionStamp.set(-1L)
            }
        }

        active = false
    }

    fun scheduleTick() {
        when {
            // An active job is kept, so a repeated start does not restart the countdown.
            job != null && job?.isActive == true -> return
        }
        job = scope.launchPeriodic(
            { tickRadarCountdown(this@RadarSelectionTimer) },
            250.milliseconds,
            250.milliseconds
        )
    }
}
