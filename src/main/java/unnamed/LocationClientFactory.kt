package unnamed

import android.content.Context

/** Builds the location source a location helper (JsonStreamEncoder) reads its fixes from. */
fun interface LocationClientFactory {
    fun create(context: Context): LocationSource
}
