/*
 * Extension helpers for everyday Android chores: copying text to the clipboard, showing and hiding
 * the soft keyboard, haptic feedback, delayed main-thread callbacks, location conversion, card
 * padding and date formatting. The AndroidUtils object repeats them as static functions so Java
 * callers can reach them, and several of them appear under two names. Each static function only
 * forwards to the matching extension or helper. None of them keeps state between calls.
 */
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
    val clip = ClipData.newPlainText(ctx.javaClass.simpleName, this)
    clipboard.setPrimaryClip(clip)
}

/**
 * Formats [date], using the city's time zone when the city is the default region
 *
 * @return formatted date
 */
fun DateFormatter.formatDate(date: Calendar): String? {
    // The city's time zone is passed only when the cached city's id equals DEFAULT_SERVICE_ID.
    // With no settings, no cached city or another id, null is passed as the zone.
    return DateFormatter.formatCalendar(this, date, (SessionHolder.citySettings?.loadFromCache()?.city)?.takeIf { it.id == DefaultValues.DEFAULT_SERVICE_ID }
        ?.timeZone)
}

/**
 * Hides keyboard from activity
 */
fun Activity.hideKeyboardFromActivity() {
    // The focused view's window is preferred. With nothing focused, the decor view's window token
    // is used below.
    val view = currentFocus
    if (view != null) {
        view.hideKeyboardFromView()
        return
    }
    val windowToken = window.decorView.rootView.windowToken
    // A window that is not attached has no token, so nothing is hidden. The as? cast turns a
    // missing manager into a no-op.
    if (windowToken != null) {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(windowToken, 0)
    }
}

/**
* Hides keyboard from a view
*/
fun View.hideKeyboardFromView() {
    // Unlike the activity variant, this is a hard cast, so a service that is not an
    // InputMethodManager throws.
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * Haptic feedback
 */
fun View.performHapticFeedback() {
    // Exceptions from the call are swallowed, so the caller carries on.
    try {
        this.performHapticFeedback(3, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
    } catch (ignored: Exception) {
    }
}

/**
 * Shows keyboard and focuses at the given [View]
 */
fun EditText.showKeyboard() {
    // Focus is requested even if showing the keyboard fails, because only the later steps are
    // inside runCatching.
    requestFocus()
    runCatching {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(this, 0)
        // Puts the cursor after the last character; for example, "abc" gives index 3.
        setSelection(text.length)
    }
}

/**
 * Posts given [callback] to UI thread with [delay]
 */
fun runDelayed(delay: Long, callback: () -> Unit) {
    // A new main-looper Handler is made per call, so the callback runs on the UI thread after
    // delay milliseconds, whichever thread calls this.
    Handler(Looper.getMainLooper()).postDelayed({
        callback()
    }, delay)
}

fun Location.toLatLng() = GeoPoint2(latitude, longitude)
fun CardView.setContentPaddingBottom(bottom: Int) {
    // Left, top and right content padding keep their current values.
    setContentPadding(contentPaddingLeft, contentPaddingTop, contentPaddingRight, bottom)
}

/** The helpers above in the static form that callers use, e.g. AndroidUtils.showKeyboard(input). */
object AndroidUtils {
    @JvmStatic fun copyToClipboard(ctx: Context, text: String) = text.copyToClipboard(ctx)
    @JvmStatic fun hideKeyboardFromActivity(activity: Activity) = activity.hideKeyboardFromActivity()
    @JvmStatic fun hideKeyboard(activity: Activity) = activity.hideKeyboardFromActivity()
    @JvmStatic fun hideKeyboard(view: View) = view.hideKeyboardFromView()
    @JvmStatic fun performHapticFeedback(view: View) = view.performHapticFeedback()
    @JvmStatic fun showKeyboard(input: EditText) = input.showKeyboard()
    /**
     * The callback's return value is discarded. Both overloads and both postDelayed variants go
     * through the same runDelayed.
     */
    @JvmStatic fun runDelayed(delay: Long, callback: () -> Any?) = unnamed.runDelayed(delay) { callback() }
    @JvmStatic fun runDelayed(delay: Long, callback: Runnable) = unnamed.runDelayed(delay) { callback.run() }
    @JvmStatic fun postDelayed(delay: Long, callback: Runnable) = unnamed.runDelayed(delay) { callback.run() }
    @JvmStatic fun toLatLng(location: Location) = location.toLatLng()
    @JvmStatic fun setContentPaddingBottom(card: CardView, bottom: Int) = card.setContentPaddingBottom(bottom)
    @JvmStatic fun format(formatter: DateFormatter, date: Calendar) = formatter.formatDate(date)
    @JvmStatic fun postDelayed(delay: Long, callback: () -> Any?) = unnamed.runDelayed(delay) { callback() }
    @JvmStatic fun log(tag: String, message: String, toFile: Boolean) = AppLogger.log(tag, message, toFile)
    @JvmStatic fun focus(input: EditText) = input.showKeyboard()
    @JvmStatic fun toGeoPoint(location: Location) = GeoPoint2(latitude = location.latitude, longitude = location.longitude)
    /**
     * applyInsets and doOnApplyWindowInsets both forward to ViewUtils.setInsetsMonitor unchanged.
     */
    @JvmStatic fun applyInsets(view: View, listener: (View, androidx.core.view.WindowInsetsCompat, android.graphics.Rect) -> Any?) =
        ViewUtils.setInsetsMonitor(view, listener)
    @JvmStatic fun doOnApplyWindowInsets(view: View, listener: (View, androidx.core.view.WindowInsetsCompat, android.graphics.Rect) -> Any?) =
        ViewUtils.setInsetsMonitor(view, listener)

    /** A short press pulse on a clicked view. */
    @JvmStatic fun animate(view: View?) {
        view ?: return
        // Shrinks to 95% over 80 ms, then the end action scales back to full size over another 80
        // ms, about 160 ms in all.
        view.animate().scaleX(0.95f).scaleY(0.95f).setDuration(80L)
            .withEndAction { view.animate().scaleX(1f).scaleY(1f).setDuration(80L).start() }.start()
    }
    @JvmStatic fun formatDate(formatter: DateFormatter, date: Calendar) = formatter.formatDate(date)
}
