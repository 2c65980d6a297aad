/*
 * Holds a width, height, depth and scale that can travel through an Android Parcel. writeToParcel
 * writes the three ints and then the double, and DimensionsCreator reads them back in that same
 * order to rebuild an instance.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class Dimensions(
    @JvmField val width: Int,
    @JvmField val height: Int,
    @JvmField val depth: Int,
    @JvmField val scale: Double
) : Parcelable, Cloneable {

    /**
     * Builds a new instance from the same four values.
     */
    public override fun clone(): Any = Dimensions(width, height, depth, scale)

    override fun describeContents(): Int = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        // This write order must match the read order in createFromParcel, or the fields come back
        // swapped.
        with(dest) {
            writeInt(width)
            writeInt(height)
            writeInt(depth)
            writeDouble(scale)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Dimensions> = DimensionsCreator()
    }
}

internal class DimensionsCreator : Parcelable.Creator<Dimensions> {

    override fun createFromParcel(source: Parcel): Dimensions {
        return source.run {
            Dimensions(
                readInt(),
                readInt(),
                readInt(),
                readDouble()
            )
        }
    }

    /**
     * Returns an array of the requested size with every slot null.
     */
    override fun newArray(size: Int) = arrayOfNulls<Dimensions?>(size)
}
