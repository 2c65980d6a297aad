package unnamed

import android.os.Parcel

// The ParcelCreator kind that firebase-perf's TaggedCounter (CREATOR) builds, kept verbatim;
// ParcelCreator's kind 17 calls these.

internal fun ParcelCreator<*>.createKind17(parcel: Parcel): Any =
    TaggedCounter(parcel)

internal fun ParcelCreator<*>.newArrayKind17(size: Int): Any =
    arrayOfNulls<TaggedCounter>(size)
