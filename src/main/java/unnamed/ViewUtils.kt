/*
 * Registers window-insets listeners on views and hands on keyboard, clipboard, haptic, delay and
 * card padding calls to their extension functions. Every insets registration ends in
 * setInsetsListener, which wraps each dispatch in ViewInsets and then asks for insets at once. The
 * Insets-only and padding-aware forms adapt their listener and call it. The remaining methods only
 * reach the system bar, status bar, navigation bar and keyboard parts of a WindowInsetsCompat.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.EditText
import androidx.cardview.widget.CardView
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Window-insets listeners and the keyboard helpers of AndroidUtils. An insets listener gets the
 * view and its insets; when it returns WindowInsetsCompat, those are passed on to the children,
 * otherwise the insets are passed on unchanged.
 */
object ViewUtils {
    @JvmStatic
    fun setInsetsListener(view: View, listener: (View, WindowInsetsCompat) -> Any?) {
        // The listener can cast its insets to ViewInsets for the named parts. A null or non-insets
        // result, such as Unit, falls back to the original insets.
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets -> listener(v, ViewInsets(insets)) as? WindowInsetsCompat ?: insets }
        // Asks for a new dispatch, so the listener gets the current insets without waiting for the
        // next change.
        ViewCompat.requestApplyInsets(view)
    }

    /**
     * Each of these seven names only calls setInsetsListener with the same arguments.
     */
    @JvmStatic fun setWindowInsetsListener(view: View, listener: (View, WindowInsetsCompat) -> Any?) = setInsetsListener(view, listener)
    @JvmStatic fun setOnApplyWindowInsetsListener(view: View, listener: (View, WindowInsetsCompat) -> Any?) = setInsetsListener(view, listener)
    @JvmStatic fun applyWindowInsets(view: View, listener: (View, WindowInsetsCompat) -> Any?) = setInsetsListener(view, listener)
    @JvmStatic fun applyInsets(view: View, listener: (View, WindowInsetsCompat) -> Any?) = setInsetsListener(view, listener)
    @JvmStatic fun doOnApplyInsets(view: View, listener: (View, WindowInsetsCompat) -> Any?) = setInsetsListener(view, listener)
    @JvmStatic fun touch(view: View, listener: (View, WindowInsetsCompat) -> Any?) = setInsetsListener(view, listener)
    @JvmStatic fun apply(view: View, listener: (View, WindowInsetsCompat) -> Any?) = setInsetsListener(view, listener)
    /** The listener gets the system bar insets only. */
    @JvmStatic fun setInsetsListener(view: View, listener: (Insets) -> Unit) = applyInsets(view, listener)
    /**
     * Same call as each method of WindowHelper.
     */
    @JvmStatic fun setDecorFitsSystemWindows(window: android.view.Window, fits: Boolean) =
        androidx.core.view.WindowCompat.setDecorFitsSystemWindows(window, fits)

    /** The listener gets the system bar insets only. */
    @JvmStatic
    fun applyInsets(view: View, listener: (Insets) -> Unit) = setInsetsListener(view) { _, insets -> listener(statusAndNavigation(insets)) }

    /** The listener also gets the padding the view had when this was called. */
    @JvmStatic
    fun setInsetsMonitor(view: View, listener: (View, WindowInsetsCompat, Rect) -> Any?) {
        // Read once, at registration: later padding changes, including the listener's own, never
        // reach this Rect.
        val initial = Rect(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
        // Each dispatch gets the same Rect, so a listener can add insets to the first padding,
        // e.g. top 16 plus a 24 status bar gives 40 every time, not 64, 88 and so on.
        setInsetsListener(view) { v, insets -> listener(v, insets, initial) }
    }

    @JvmStatic fun statusBarInsets(insets: WindowInsetsCompat): Insets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
    @JvmStatic fun navigationBarInsets(insets: WindowInsetsCompat): Insets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
    @JvmStatic fun imeInsets(insets: WindowInsetsCompat): Insets = insets.getInsets(WindowInsetsCompat.Type.ime())
    /** Below the content: the navigation bar, or the keyboard when it is taller. */
    @JvmStatic fun contentBottomInsets(insets: WindowInsetsCompat): Insets =
        insets.getInsets(WindowInsetsCompat.Type.navigationBars() or WindowInsetsCompat.Type.ime())
    /**
     * The same system bar insets that the Insets-only listeners get.
     */
    @JvmStatic fun getInsets(insets: WindowInsetsCompat): Insets = statusAndNavigation(insets)

    /**
     * Covers all system bars, not only the status and navigation bars its name gives.
     */
    private fun statusAndNavigation(insets: WindowInsetsCompat): Insets = insets.getInsets(WindowInsetsCompat.Type.systemBars())

    /**
     * Both names open the keyboard in the same way.
     */
    @JvmStatic fun showKeyboard(input: EditText) = input.showKeyboard()
    @JvmStatic fun focusField(input: EditText) = input.showKeyboard()
    @JvmStatic fun hideKeyboardFromActivity(activity: Activity) = activity.hideKeyboardFromActivity()
    @JvmStatic fun performHapticFeedback(view: View) = view.performHapticFeedback()
    @JvmStatic fun copyToClipboard(ctx: Context, text: String) = text.copyToClipboard(ctx)
    /**
     * Wrapped in a lambda, so the callback's result is dropped.
     */
    @JvmStatic fun runDelayed(delay: Long, callback: () -> Any?) = unnamed.runDelayed(delay) { callback() }
    /**
     * Same as the form above, for a Runnable.
     */
    @JvmStatic fun runDelayed(delay: Long, callback: Runnable) = unnamed.runDelayed(delay) { callback.run() }
    @JvmStatic fun setContentPaddingBottom(card: CardView, bottom: Int) = card.setContentPaddingBottom(bottom)
}
