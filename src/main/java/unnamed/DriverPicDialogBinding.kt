package unnamed

import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.viewbinding.ViewBinding
import ru.seltetia.cydera.ui.view.circular_progress.CircleImageView

/** The views of the driver picture viewer (layout activity_driver_pic_viewer). */
class DriverPicDialogBinding(
    private val rootView: RelativeLayout,
    val imageView: ImageView,
    val pic: CircleImageView,
) : ViewBinding {
    override fun getRoot(): RelativeLayout = rootView
}
