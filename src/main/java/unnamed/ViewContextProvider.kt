package unnamed

import android.content.Context

/**
 * A view that hands out the context to build the views placed inside it.
 */
interface ViewContextProvider {
    fun getViewContext(): Context
}
