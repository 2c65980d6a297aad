package unnamed

import android.os.Handler
import android.os.Message
import ru.seltetia.cydera.ui.screens.main.MainActivity

/**
 * MainActivity's Handler callbacks. Kind 0 runs the debounced map update (scheduleMapUpdate's
 * message 0): the presenter takes the map's camera target as the selected point. Kind 1 asks for
 * the help hints again, 2.5 s after they could not be shown yet.
 */
class MainHandlerCallback(private val activity: MainActivity, private val kind: Int) : Handler.Callback {

    override fun handleMessage(msg: Message): Boolean {
        when (kind) {
            0 -> activity.presenter.onMapPointSelected(activity.mapController?.getCameraPosition()?.target)
            else -> activity.showHelpHints()
        }
        return true
    }
}
