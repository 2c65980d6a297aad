package unnamed

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.cardview.widget.CardView
import java.util.Calendar

/**
 * Copies String to a clipboard
 *
 * @param ctx context
 */
fun String.copyToClipboard(ctx: Context) {
    val clipboard = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // The clip label is the simple class name of the context.
    val clip = ClipData.newPlainText(ctx.javaClass.simpleName, this)
    clipboard.setPrimaryClip(clip)
}

/**
 * Formats [date], using the city's time zone when the city is the default region
 *
 * @return formatted date
 */
fun CalendarFormatter.formatDate(date: Calendar): String? {
    // A session in any other region, or no session at all, passes a null time zone.
    return CalendarFormatter.formatCalendar(this, date, (SessionHolder.current?.loadFromCache()?.city)?.takeIf { it.id == ActiveServiceTracker.DEFAULT_REGION_ID }
        ?.timeZone)
}

/**
 * Hides keyboard from activity
 */
fun Activity.hideKeyboardFromActivity() {
    val view = currentFocus
    if (view != null) {
        view.hideKeyboardFromView()
        return
    }
    // With no focused view, the window token of the decor view is used. If there is no token,
    // nothing happens.
    val windowToken = window.decorView.rootView.windowToken
    if (windowToken != null) {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(windowToken, 0)
    }
}

/**
* Hides keyboard from a view
*/
fun View.hideKeyboardFromView() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * Haptic feedback
 */
fun View.performHapticFeedback() {
    try {
        // This plays even when the system haptic setting is off. Any exception is ignored.
        this.performHapticFeedback(3, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
    } catch (ignored: Exception) {
    }
}

/**
 * Shows keyboard and focuses at the given [View]
 */
fun EditText.showKeyboard() {
    requestFocus()
    runCatching {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(this, 0)
        // The caret moves to the end of the text. Failures here are ignored.
        setSelection(text.length)
    }
}

/**
 * Posts given [callback] to UI thread with [delay]
 */
fun runDelayed(delay: Long, callback: () -> Unit) {
    // The callback runs on the main thread after delay milliseconds, using a new Handler on each
    // call.
    Handler(Looper.getMainLooper()).postDelayed({
        callback()
    }, delay)
}

fun Location.toLatLng() = GeoPoint2(latitude, longitude)
fun CardView.setContentPaddingBottom(bottom: Int) {
    setContentPadding(contentPaddingLeft, contentPaddingTop, contentPaddingRight, bottom)
}
