package ru.seltetia.cydera.common.ui.view

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The constructor context differs only on API 21 and 22. On every other level the given context is
 * passed through unchanged.
 */
class LollipopFixedWebView(context: Context, attrs: AttributeSet?) : WebView(context.getFixedContext(), attrs) {

    companion object {
        // On API 21 and 22 the view is created with a context for a fresh configuration.
        private fun Context.getFixedContext(): Context {
            return if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                createConfigurationContext(Configuration())
            } else {
                this
            }
        }
    }

}
