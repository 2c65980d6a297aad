package unnamed

import android.os.Build
import android.widget.TextView
import androidx.annotation.RequiresApi

/** Setup of the sign-in code and password fields on API 34 and above. */
object MeasurementStubs {

    /** Marks the password field as a credential, so the system's credential autofill offers it. */
    @RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    @JvmStatic
    fun configureEditText(view: TextView) {
        view.setIsCredential(true)
    }

    /** The one-time code field is a credential too. */
    @RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    @JvmStatic
    fun configureCodeEditText(view: TextView) {
        view.setIsCredential(true)
    }
}
