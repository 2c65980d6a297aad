/*
 * Makes the window draw behind the system bars and applies bar colors and icon style. A styler
 * chosen by API level sets the status bar icons to light or dark.
 */
package unnamed

import android.os.Build
import android.view.View
import android.view.Window

class EdgeToEdgeStyler : SystemBarStyler() {

    override fun applySystemBarStyle(
        statusBarStyle: PendingResult,
        navigationBarStyle: PendingResult,
        window: Window,
        backgroundView: View,
        dark: Boolean,
        decorFitsSystemWindows: Boolean,
    ) {
        WindowHelper.setDecorFitsSystemWindows(window, false)
        // In dark mode the status bar takes statusBarStyle.resultCode, otherwise requestCode; the
        // navigation bar always takes resultCode.
        window.statusBarColor = if (dark) statusBarStyle.resultCode else statusBarStyle.requestCode
        window.navigationBarColor = navigationBarStyle.resultCode

        val controller = ViewInsetsController(backgroundView)
        // The checks run from the newest API down, so a device on API 35 gets EdgeToEdgeApi35 and
        // not the API 30 helper.
        val helper = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM -> EdgeToEdgeApi35(window, controller)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> EdgeToEdgeApi30(window, controller)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> EdgeToEdgeApi26(window, controller)
            else -> EdgeToEdgeBaseApi(window, controller)
        }
        // Light icons are requested only when the theme is not dark.
        helper.setLightStatusIcons(!dark)
    }
}
