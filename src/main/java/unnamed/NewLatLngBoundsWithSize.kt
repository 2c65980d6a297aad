/*
 * Camera update value holding bounds, width, height and padding; equality, hash and text form
 * cover all four fields.
 */
package unnamed

public class NewLatLngBoundsWithSize(
    public val latLngBounds: GeoBounds,
    public val width: Int,
    public val height: Int,
    public val padding: Int
) : CameraUpdate() {

    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NewLatLngBoundsWithSize) return false
        return latLngBounds == other.latLngBounds && width == other.width && height == other.height && padding == other.padding
    }

    public override fun hashCode(): Int {
        // Each field is folded in with factor 31, and these are the same fields equals compares,
        // so equal updates hash alike.
        return (((latLngBounds.hashCode() * 31 + width) * 31 + height) * 31 + padding)
    }

    public override fun toString(): String {
        return "NewLatLngBoundsWithSize(latLngBounds=$latLngBounds, width=$width, height=$height, padding=$padding)"
    }
}
