package unnamed

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.screens.main.MainActivity

/**
 * The main screen's notice that location access is refused: "Open settings" opens the app's
 * system settings, where the permission can be granted; either button then runs [onClose].
 */
class LocationRequestDialog(val activity: MainActivity, private val onClose: () -> Unit) {
    val dialog: AppAlertDialog

    init {
        val builder = DialogBuilder(AppAlertDialog(activity), 4)
        builder.setMessageRes(R.string.radar_permission_toast)
        builder.negativeButton(R.string.open_settings) {
            activity.startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
            )
            onClose()
        }
        builder.positiveButton(R.string.dialog_close) { onClose() }
        dialog = builder.build()
    }
}
