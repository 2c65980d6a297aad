package unnamed

import android.os.Parcel
import androidx.fragment.app.A

/*
 * Rule 3: the kinds of ParcelCreator6 that build renamed library parcelables (androidx.fragment.app.A,
 * ParcelFlags, ParcelBundle, WaitingState, CoroutineScopeRef). No class of the app reads these kinds.
 * Moved verbatim out of ParcelCreator6.createFromParcel and newArray; kept out of the build.
 */
internal fun ParcelCreator6.createLibraryParcelable(source: Parcel): Any {
        return when (kind) {
            0 -> A(source)
            9 -> ParcelFlags().apply {
                first = source.readInt()
                second = source.readInt()
                // Only 1 reads as true here, whereas OrderDetails treats any non-zero int as true.
                enabled = source.readInt() == 1
            }
            // The ParcelBundle constructor consumes its own fields first, so the trailing int is
            // read after them.
            14 -> ParcelBundle(source).apply {
                value = source.readInt()
            }
            24 -> WaitingState.apply {
                // Only the WaitingState object is returned. The int is read and discarded so the
                // parcel position stays aligned.
                source.readInt()
            }
            28 -> {
                // Each entry is a key followed by its value. A duplicate key keeps the last value,
                // and LinkedHashMap keeps insertion order.
                val size = source.readInt()
                val map: MutableMap<Int, Int> = LinkedHashMap(size)
                for (i in 0 until size) {
                    map[source.readInt()] = source.readInt()
                }
                CoroutineScopeRef(map)
            }
            else -> throw IllegalArgumentException()
        }
}

internal fun ParcelCreator6.newLibraryArray(size: Int): Array<out Any?> {
        return when (kind) {
            0 -> arrayOfNulls<A?>(size)
            9 -> arrayOfNulls<ParcelFlags?>(size)
            14 -> arrayOfNulls<ParcelBundle?>(size)
            24 -> arrayOfNulls<WaitingState?>(size)
            28 -> arrayOfNulls<CoroutineScopeRef?>(size)
            else -> throw IllegalArgumentException()
        }
}
