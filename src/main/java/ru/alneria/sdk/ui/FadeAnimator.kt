/*
 * Fades a view in and out as the visible flag changes, using a four-state machine and the time of
 * the last state change. Setting visible calls updateAnimation. That method either starts an alpha
 * animation with a start delay or reverts one whose delay has not yet passed. An animation already
 * past its delay keeps running; its end action settles the state and calls updateAnimation again,
 * so a flag change made in the meantime is applied then. Hiding is delayed long enough to honour
 * minVisibleDuration.
 */
package ru.alneria.sdk.ui

import android.view.View
import android.view.ViewPropertyAnimator
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import ru.alneria.sdk.Duration
import ru.alneria.sdk.TimePoint
import ru.alneria.sdk.max
import ru.alneria.sdk.milliseconds

internal class FadeAnimator(
    private val view: View,
    private val animationDuration: Duration = 300.milliseconds,
    private val showDelay: Duration = Duration.ZERO,
    private val hideDelay: Duration = 100.milliseconds,
    private val minVisibleDuration: Duration = Duration.ZERO,
) {
    private enum class State {
        VISIBLE,
        INVISIBLE,
        SHOW_ANIMATION,
        HIDE_ANIMATION
    }

    private var state = if (view.isVisible) State.VISIBLE else State.INVISIBLE
    private var stateChangeTimePoint = TimePoint.now()

    private var animator: ViewPropertyAnimator? = null

    /**
     * Clamped at zero so that a clock reading earlier than stateChangeTimePoint never gives a
     * negative duration.
     */
    private val currentStateDuration: Duration get() = max(Duration.ZERO, TimePoint.now() - stateChangeTimePoint)

    /**
     * The timestamp is reset only on a real transition, so repeated calls with the same state keep
     * the original time.
     */
    private fun setState(value: State) {
        if (state == value) return
        stateChangeTimePoint = TimePoint.now()
        state = value
    }

    var visible: Boolean = state == State.VISIBLE
        get() = field
        set(value) {
            if (field == value) return
            field = value

            updateAnimation()
        }

    private fun updateAnimation() {
        // Animation that has already passed its start delay is left to finish
        if (state == State.SHOW_ANIMATION && currentStateDuration > showDelay) return
        if (state == State.HIDE_ANIMATION && currentStateDuration > hideDelay) return
        animator?.cancel()
        animator = null
        // A running show animation counts as visible, so asking to show again does nothing.
        val willBeVisible = state == State.VISIBLE || state == State.SHOW_ANIMATION
        if (willBeVisible == visible) return
        if (visible) {
            // A hide animation still inside its delay has not started fading, so marking it
            // VISIBLE after the cancel above is enough.
            if (state == State.HIDE_ANIMATION) {
                setState(State.VISIBLE)
                return
            }

            with(view) {
                alpha = 0f
                isVisible = true
            }

            setState(State.SHOW_ANIMATION)

            with(view.animate()) {
                setDuration(animationDuration.inMilliseconds)
                alpha(1f)
                setStartDelay(showDelay.inMilliseconds)
                withEndAction {
                    animator = null
                    setState(State.VISIBLE)
                    updateAnimation()
                }
                start()
                animator = this
            }
        } else {
            if (state == State.SHOW_ANIMATION) {
                setState(State.INVISIBLE)
                return
            }

            // Measured before setState resets the clock. For example, with minVisibleDuration 1000
            // ms, 300 ms already shown and hideDelay 100 ms, the delay is max(700, 100) = 700 ms.
            val realHideDelay = max(minVisibleDuration - currentStateDuration, hideDelay)

            setState(State.HIDE_ANIMATION)

            with(view.animate()) {
                setDuration(animationDuration.inMilliseconds)
                alpha(0f)
                setStartDelay(realHideDelay.inMilliseconds)
                withEndAction {
                    animator = null
                    setState(State.INVISIBLE)
                    view.isInvisible = true
                    updateAnimation()
                }
                start()
                animator = this
            }
        }
    }
}
