package unnamed

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import ru.seltetia.cydera.R

/**
 * The driver's details shown when the driver card's photo is tapped: photo, initials, rating and
 * hobby. The card keeps one and cancels its dialog ([task]) when it leaves the window.
 */
class DriverDetailsDialog(val hostContext: Context) {

    val driversInteractor = ComponentHolder.getAppComponent().driversInteractorProvider.get() as DriversInteractor

    val task: AppAlertDialog

    val photoView: ImageView?
    val photoShadow: View?
    val photoPointLayout: View?
    val initialsView: TextView?
    val ratingView: TextView?
    val hobbyView: TextView?

    init {
        val wrapper = TypedWrapper(AppAlertDialog(hostContext), 4)
        wrapper.inflateCustomView(R.layout.dialog_driver_details)
        task = wrapper.buildDialog()
        val root = task.customView
        photoView = root?.findViewById(R.id.driver_details_photo)
        photoShadow = root?.findViewById(R.id.driver_details_photo_shadow)
        photoPointLayout = root?.findViewById(R.id.driver_details_hobby_layout)
        initialsView = root?.findViewById(R.id.driver_details_initials)
        ratingView = root?.findViewById(R.id.driver_details_rating)
        hobbyView = root?.findViewById(R.id.driver_details_hobby)
    }
}
