/*
 * A promotion passed between components as a Parcelable: writeToParcel writes its seven fields in
 * a fixed order and CREATOR reads them back in that same order, so a field added on one side must
 * go at the same position on the other.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

/** A promotion that opens a link, or else shows its message. */
class TextPromotion(
    override val id: String,
    override val title: CharSequence,
    override val subtitle: CharSequence,
    override val linkedItem: UrlCacheKey?,
    override val category: Int,
    val link: String,
    val message: String?,
) : Promotion {

    override fun describeContents(): Int = 0

    /** CREATOR reads the fields back in this order. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        // TextUtils writes title and subtitle as CharSequences, so their styling spans survive the
        // round trip.
        TextUtils.writeToParcel(title, dest, flags)
        TextUtils.writeToParcel(subtitle, dest, flags)
        dest.writeParcelable(linkedItem, flags)
        dest.writeInt(category)
        dest.writeString(link)
        // Only message may be null; CREATOR reads it without a non-null assertion.
        dest.writeString(message)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as the static field Android looks up when unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TextPromotion> = LambdaParcelCreator { parcel ->
            TextPromotion(
                parcel.readString()!!,
                TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel),
                TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel),
                parcel.readParcelable(UrlCacheKey::class.java.classLoader),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString(),
            )
        }
    }
}
