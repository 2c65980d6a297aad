/*
 * A Runnable that binds the radar screen's driver card to a profile and its flags, then shows the
 * car plate. The plate number is split into a left part and a right part. The plate view displays
 * both parts only when the left part is non-empty. Otherwise the view is hidden but still keeps
 * its space in the layout.
 */
package unnamed

import android.view.View
import ru.seltetia.cydera.ui.screens.radar.RadarActivity
import ru.seltetia.cydera.ui.view.main.DriverCardView
import ru.seltetia.cydera.ui.view.main.LicensePlate2View

class RadarLicensePlateUpdater(
    @JvmField val activity: RadarActivity,
    @JvmField val timestamp: Long?,
    @JvmField val status: Int,
    @JvmField val card: DriverProfile,
    @JvmField val isVisible: Boolean,
    @JvmField val isHighlighted: Boolean
) : Runnable {
    override fun run() {
        (activity.binding.driverCard.driverCardView as DriverCardView).bind(timestamp, status, card, isVisible, isHighlighted)
        val (left, right) = PhoneNumberSplitter.splitNumber(card.carPlateNumber)
        if (left.isNotEmpty()) {
            (activity.binding.driverCard.licensePlate as LicensePlate2View).setPlateNumber(left, right)
            (activity.binding.driverCard.licensePlate as LicensePlate2View).visibility = View.VISIBLE
        } else {
            (activity.binding.driverCard.licensePlate as LicensePlate2View).visibility = View.INVISIBLE
        }
    }
}
