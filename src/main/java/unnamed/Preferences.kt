package unnamed

import android.content.Context

/**
 * The bank cards' preference file ("tgfbnkcp"): per card, its name (`bkn<id>`) and whether it
 * is the chosen SberBank card (`sbsps<id>`).
 */
class Preferences(context: Context, fileName: String) : BaseDataWrapper(context, fileName) {
    val sharedPreferences: Any?
        get() = delegate

    fun clear() = clearPrefs()
}
