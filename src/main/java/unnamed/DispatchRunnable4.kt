package unnamed

import android.view.View
import ru.seltetia.cydera.ui.screens.radar.RadarActivity
import java.util.concurrent.ScheduledFuture

// Объединяет несколько задач Runnable: kind выбирает ветку в run(), target — объект этой ветки.
class DispatchRunnable4(@JvmField val target: Any?, @JvmField val kind: Int) :
    Runnable {

    // Вспомогательный конструктор для лямбды
    constructor(lambda: Function0<*>) : this(lambda, 26)

    /**
     * Each branch casts target to the type its kind expects, so a mismatched target and kind fails
     * with ClassCastException. The app's kinds stand here (16: RadarViewController's sonar fade);
     * the library kinds stand in DispatchRunnable4Internals.kt; any other kind does nothing.
     */
    override fun run() {
        when (kind) {
            6 -> {
                val scheduledFuture = target as ScheduledFuture<*>
                // true also interrupts the task if it is already running.
                scheduledFuture.cancel(true)
            }
            9 -> {
                val function = target as Function0<*>
                function.invoke()
            }
            16 -> {
                val activity = target as RadarActivity
                // GONE, so the overlay also stops taking layout space.
                activity.binding.overlayView.visibility = View.GONE
            }
            26 -> {
                val function = target as Function0<*>
                function.invoke()
            }
        }
    }
}
