package unnamed

import android.view.ViewTreeObserver
import ru.seltetia.cydera.ui.view.SonarView

/**
 * Pads the sonar's foreground once it has been laid out: each side gets the container's smaller
 * side divided by the factor. The listener removes itself after the first layout.
 */
class GlobalLayoutListener(
    private val view: SonarView,
    private val factor: Float
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val container = view.foregroundContainer
        container.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val padding = (Math.min(container.width, container.height) / factor).toInt()
        container.setPadding(padding, padding, padding, padding)
    }
}
