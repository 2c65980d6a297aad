package unnamed

import android.content.Intent
import android.os.Bundle

/**
 * Builds the browser intent that opens a link in a custom tab (LinkUtils.openCustomTab). The
 * caller adds its own extras to [intent] and sets [shareState] and [defaultColorSchemeBundle];
 * build() writes those and the session extra that marks the intent as a custom tab.
 */
class IntentBuilder {
    val intent = Intent(Intent.ACTION_VIEW)
    var shareState = 0
    var defaultColorSchemeBundle: Bundle? = null

    fun build(): BuiltIntent {
        // A custom tab without a bound session still carries the session key, with no binder.
        if (!intent.hasExtra(EXTRA_SESSION)) {
            val session = Bundle()
            session.putBinder(EXTRA_SESSION, null)
            intent.putExtras(session)
        }
        intent.putExtra(EXTRA_SHARE_STATE, shareState)
        defaultColorSchemeBundle?.let { intent.putExtras(it) }
        return BuiltIntent(intent, null)
    }

    /** The intent to start, with the start animation options (none are set here). */
    class BuiltIntent(val intent: Intent, val startAnimationBundle: Bundle?)

    companion object {
        const val EXTRA_SESSION = "android.support.customtabs.extra.SESSION"
        const val EXTRA_SHARE_STATE = "androidx.browser.customtabs.extra.SHARE_STATE"
    }
}
