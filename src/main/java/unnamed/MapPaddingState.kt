package unnamed

import com.google.android.gms.maps.GoogleMap
import java.util.Collections

/** The paddings of a Google map (GoogleMapDelegate) and who listens for their changes. */
class MapPaddingState(val googleMap: GoogleMap) {
    /** The padding last applied to the map; null until one is set. */
    var padding: PaddingInsets? = null

    /** Walked under its own lock by the padding setter, so additions take that lock too. */
    val paddingsListener: MutableList<PaddingsConsumer> = Collections.synchronizedList(ArrayList())

    /** Adds [listener] unless it is already registered. */
    fun addListener(listener: PaddingsConsumer) {
        synchronized(paddingsListener) {
            if (!paddingsListener.contains(listener)) {
                paddingsListener.add(listener)
            }
        }
    }
}
