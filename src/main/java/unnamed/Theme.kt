package unnamed

import android.app.Activity
import androidx.core.view.WindowCompat

/**
 * The look the feature toggle picks for the main screen (ThemeResolver): the new light one or the
 * old dark one. applyTo sets the activity's system bar icons to match it.
 */
interface Theme {
    fun applyTo(activity: Activity)
}

/** The new light look; onLog receives the map SDK's log lines (DgisLogMessage; DependencyFactory kind 4). */
class LightTheme(val onLog: (Any?) -> Any?) : Theme {
    override fun applyTo(activity: Activity) {
        WindowCompat.getInsetsController(activity.window, activity.window.decorView).run {
            isAppearanceLightStatusBars = true
            isAppearanceLightNavigationBars = true
        }
    }
}

/** The old dark look (ValueSupplier kind 12). */
class DarkTheme : Theme {
    override fun applyTo(activity: Activity) {
        WindowCompat.getInsetsController(activity.window, activity.window.decorView).run {
            isAppearanceLightStatusBars = false
            isAppearanceLightNavigationBars = false
        }
    }
}

/** Builds the light theme on first use, as LazyHolder does for the dark one. */
class LightThemeHolder {
    val theme: Lazy<Theme> = lazy { DependencyFactory(4).invoke() as Theme }
}
