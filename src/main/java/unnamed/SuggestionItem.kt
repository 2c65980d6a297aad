/*
 * A suggestion item that travels as a Parcelable under the Promotion type. It is written here and
 * rebuilt by ParcelCreator5 with kind 3.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

class SuggestionItem(
    override val id: String,
    override val title: CharSequence,
    override val subtitle: CharSequence,
    override val linkedItem: UrlCacheKey?,
    override val category: Int,
) : Promotion {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The layout, in order: id, title and subtitle through TextUtils, the nullable linked item,
     * then category. The creator must read the same sequence.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        TextUtils.writeToParcel(title, dest, flags)
        TextUtils.writeToParcel(subtitle, dest, flags)
        dest.writeParcelable(linkedItem, flags)
        dest.writeInt(category)
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val CREATOR: Parcelable.Creator<SuggestionItem> = ParcelCreator5(3) as Parcelable.Creator<SuggestionItem>
    }
}
