/*
 * Keeps one persisted integer setting, fixedDecorationId, held by MultiModeHolder with a default
 * of 0.
 */
package unnamed

import android.content.Context

class DecorationPrefs(context: Context) : BaseDataWrapper(context, "tgfsprgb14") {

    var fixedDecorationId by MultiModeHolder(this, "acnfdi", 0)
}
