package unnamed

import android.view.View
import android.widget.Toast
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.screens.radar.RadarActivity

/**
 * Long press on the radar driver card's license plate (kind 5, the only one built): the tracked
 * driver's plate number goes to the clipboard.
 */
class RadarLongClickListener(private val activity: RadarActivity, private val kind: Int) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        val plate = (activity.presenter.screen as? RadarOrderTracker)?.driverInfo?.carPlateNumber
        if (plate.isNullOrEmpty()) return false
        ViewFinder.copyToClipboard(activity, plate)
        Toast.makeText(activity, R.string.copied, Toast.LENGTH_SHORT).show()
        return true
    }
}
