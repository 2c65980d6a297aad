package ru.seltetia.cydera.ui.fragment

import android.graphics.Color

import unnamed.ProgressStyle

/**
 * Shared via PROGRESS_STYLE; paints the progress indicator white.
 */
class ProgressStyleConfig : (ProgressStyle) -> Unit {
    companion object {
        val PROGRESS_STYLE = ProgressStyleConfig()
    }

    override fun invoke(params: ProgressStyle) {
        params.progressColor = Color.WHITE
        params.indicatorDirection = 2
    }
}
