package unnamed

import android.graphics.Bitmap
import moxy.MvpView

/**
 * The view commands that every sign-in step shares; BaseAuthFragment carries them out (the captcha
 * dialog, the blocked-account screen and the hand-over to StartActivity after sign-in).
 */
interface AuthView : MvpView {
    fun setLoading(loading: Boolean)

    fun showCaptcha(text: String, bitmap: Bitmap?, error: String, clipTrackingEnabled: Boolean, isFlash: Boolean)

    fun cancelCountdown()

    fun openAccountBlocked()

    fun onAuthCompleted()
}
