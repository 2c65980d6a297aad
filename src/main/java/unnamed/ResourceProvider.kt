package unnamed

import android.content.Context
import ru.seltetia.cydera.GfApplication

/** Hands out a context to read resources from; the companion gives the application's context. */
class ResourceProvider(val context: Context) {

    companion object {
        /** The application's context, set when GfApplication starts. */
        @JvmStatic
        fun getAppContext(): Context = GfApplication.appContext
    }
}
