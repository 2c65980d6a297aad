package unnamed

import android.view.View
import ru.seltetia.cydera.ui.screens.radar.RadarActivity

/**
 * Clicks of the radar's driver card: kind 0 is the cancel button (the presenter cancels the
 * auction or opens the cancel screen), kind 1 the boost block's button (the boost sheet).
 */
class RadarClickListener(private val activity: RadarActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> activity.presenter.processPrimaryAction()
            else -> activity.presenter.updateRouteTariff()
        }
    }
}
