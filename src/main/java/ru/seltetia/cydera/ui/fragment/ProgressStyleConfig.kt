/*
 * Shared progress-spinner style: when a progress button invokes it with ProgressParams, it sets
 * the spinner colour to white and gravity to 2, and is reused through PROGRESS_STYLE.
 */
package ru.seltetia.cydera.ui.fragment

import android.graphics.Color

import com.github.razir.progressbutton.ProgressParams

class ProgressStyleConfig : (ProgressParams) -> Unit {
    companion object {
        val PROGRESS_STYLE = ProgressStyleConfig()
    }

    override fun invoke(params: ProgressParams) {
        params.progressColor = Color.WHITE
        params.gravity = 2
    }
}
