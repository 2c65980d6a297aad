package unnamed

import android.content.Context

/** Holds the process's [AppContextProvider], set once by GfApplication. */
object AppContextHolder {
    @JvmField
    @Volatile
    var provider: AppContextProvider? = null

    @JvmStatic
    fun getContext(): Context = AppContextProvider.get()
}
