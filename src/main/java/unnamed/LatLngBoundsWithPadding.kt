/*
 * Camera update that fits a geographic bounds with a padding. Equality compares both fields, and
 * hashCode is the bounds hash times 31 plus padding, so equal updates hash alike.
 */
package unnamed

class LatLngBoundsWithPadding(
    @JvmField val latLngBounds: GeoBounds,
    @JvmField val padding: Int
) : MapCameraUpdate() {

    override fun toString(): String {
        return "NewLatLngBounds(latLngBounds=$latLngBounds, padding=$padding)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        return other is LatLngBoundsWithPadding &&
                latLngBounds == other.latLngBounds &&
                padding == other.padding
    }

    override fun hashCode(): Int {
        var hashcode = latLngBounds.hashCode()
        hashcode = hashcode * 31 + padding

        return hashcode
    }
}
