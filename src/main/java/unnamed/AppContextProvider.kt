package unnamed

import android.content.Context

/**
 * Hands the application context to code that has no context of its own. GfApplication creates the
 * one instance in attachBaseContext and puts it in [AppContextHolder].
 */
class AppContextProvider(@JvmField val context: Context) {
    companion object {
        /** The application context; reading it before GfApplication has set it is an error. */
        @JvmStatic
        fun get(): Context = checkNotNull(AppContextHolder.provider) { "Application context is not set yet" }.context

        @JvmStatic
        fun getContext(): Context = get()
    }
}
