/*
 * Lets a window draw behind the system bars or keep its content inside them. Every method here is
 * one call to WindowCompat.setDecorFitsSystemWindows with the same window and flag, so the names
 * are interchangeable.
 */
package unnamed

import android.view.Window
import androidx.core.view.WindowCompat

/** Edge-to-edge setup of a window: each call is WindowCompat.setDecorFitsSystemWindows. */
object WindowHelper {
    /**
     * With fits false the content lays out behind the system bars, and the views must then add the
     * insets themselves, for instance through ViewUtils.setInsetsListener. With true the window
     * again keeps its content clear of the bars.
     */
    @JvmStatic fun setDecorFitsSystemWindows(window: Window, fits: Boolean) = WindowCompat.setDecorFitsSystemWindows(window, fits)
    @JvmStatic fun setEdgeToEdge(window: Window, fits: Boolean) = WindowCompat.setDecorFitsSystemWindows(window, fits)
    @JvmStatic fun applyEdgeToEdge(window: Window, fits: Boolean) = WindowCompat.setDecorFitsSystemWindows(window, fits)
    @JvmStatic fun setFitsSystemWindows(window: Window, fits: Boolean) = WindowCompat.setDecorFitsSystemWindows(window, fits)
    @JvmStatic fun configure(window: Window, fits: Boolean) = WindowCompat.setDecorFitsSystemWindows(window, fits)
    @JvmStatic fun configureWindow(window: Window, fits: Boolean) = WindowCompat.setDecorFitsSystemWindows(window, fits)
    @JvmStatic fun setWindowFlag(window: Window, fits: Boolean) = WindowCompat.setDecorFitsSystemWindows(window, fits)
    @JvmStatic fun fitSystemWindowsLayout(window: Window, fits: Boolean) = WindowCompat.setDecorFitsSystemWindows(window, fits)
    @JvmStatic fun applyWindowFlags(window: Window, fits: Boolean) = WindowCompat.setDecorFitsSystemWindows(window, fits)
    @JvmStatic fun setDefaultWindowFlags(window: Window, fits: Boolean) = WindowCompat.setDecorFitsSystemWindows(window, fits)
}
