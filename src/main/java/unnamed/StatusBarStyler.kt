/*
 * Sets the window's status and navigation bar colors and the appearance of their icons. Each
 * PendingResult holds two colors: resultCode is used when that bar is dark and requestCode when it
 * is light. An edge-to-edge helper is then chosen by API level, and both bars are given the
 * opposite of their dark flag as their light appearance.
 */
package unnamed

import android.os.Build
import android.view.View
import android.view.Window

open class StatusBarStyler : SystemBarStyler() {
    @Suppress("DEPRECATION")
    override fun applyStyle(
        statusBarStyle: PendingResult,
        navigationBarStyle: PendingResult,
        window: Window,
        view: View,
        statusBarIsDark: Boolean,
        navigationBarIsDark: Boolean
    ) {
        window.setup(isMatchSystemOrientation = false)
        window.statusBarColor = if (statusBarIsDark) statusBarStyle.resultCode else statusBarStyle.requestCode
        window.navigationBarColor =
            if (navigationBarIsDark) navigationBarStyle.resultCode else navigationBarStyle.requestCode

        ViewInsetsController(view).run {
            when {
                // The checks run from the newest API level down, so each device gets the highest
                // helper its level allows.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM ->
                    EdgeToEdgeApi35(window, this)

                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ->
                    EdgeToEdgeApi30(window, this)

                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ->
                    EdgeToEdgeApi26(window, this)

                else ->
                    EdgeToEdgeBaseApi(window, this)
            }.apply {
                // A light appearance means dark icons, so a dark bar gets false here and keeps
                // light icons.
                setAppearanceLightStatusBars(!statusBarIsDark)
                setAppearanceLightNavigationBars(!navigationBarIsDark)
            }
        }
    }

}
