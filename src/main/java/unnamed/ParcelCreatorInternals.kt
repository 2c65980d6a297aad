package unnamed

import android.os.Parcel

// Rule 3: the ParcelCreator kind that only firebase-perf's TaggedCounter (a library internal, left
// out) builds, kept verbatim. Needs TaggedCounter.

internal fun ParcelCreator<*>.createKind17(parcel: Parcel): Any =
    TaggedCounter(parcel)

internal fun ParcelCreator<*>.newArrayKind17(size: Int): Any =
    arrayOfNulls<TaggedCounter>(size)
