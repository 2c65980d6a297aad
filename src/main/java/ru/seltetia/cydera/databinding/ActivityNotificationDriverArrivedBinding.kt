/*
 * Wraps the inflated driver-arrived layout and hands out its views as fields, so callers read them
 * without looking them up again. inflate is the only way to get an instance, since the constructor
 * is private. It inflates the layout, adds it to the parent only when asked, then looks up each
 * view once by id.
 */
package ru.seltetia.cydera.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.image_view.TariffImageView
import ru.seltetia.cydera.ui.view.main.DriverCardView
import ru.seltetia.cydera.ui.view.main.LicensePlate2View

/**
 * Binding of activity_notification_driver_arrived: the driver-has-arrived notice (title, tariff
 * picture, car text, plate, driver card and its one button).
 */
class ActivityNotificationDriverArrivedBinding private constructor(
    private val rootView: View,
    @JvmField val titleView: TextView,
    @JvmField val tariffImageView: TariffImageView,
    @JvmField val subtitle: TextView,
    @JvmField val licensePlate: LicensePlate2View,
    @JvmField val driverCard: DriverCardView,
    @JvmField val button: MaterialButton,
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityNotificationDriverArrivedBinding {
            // The parent is passed with attach set to false so that the inflater can still build
            // layout params from it. Adding the view to the parent is left to the next line.
            val root = inflater.inflate(R.layout.activity_notification_driver_arrived, parent, false)
            // A null parent is skipped even when attachToParent is true, so the root is then
            // returned unattached.
            if (attachToParent) parent?.addView(root)
            return ActivityNotificationDriverArrivedBinding(
                root,
                root.findViewById(R.id.title_view),
                root.findViewById(R.id.tariff_image_view),
                root.findViewById(R.id.subtitle),
                root.findViewById(R.id.license_plate),
                root.findViewById(R.id.driver_card),
                root.findViewById(R.id.button),
            )
        }
    }
}
