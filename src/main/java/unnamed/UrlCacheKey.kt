/*
 * Parcelable pair of a URL and its cache key; writeToParcel writes url then cacheKey, and toString
 * shows only the URL.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class UrlCacheKey(val url: String, val cacheKey: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return url
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(cacheKey)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UrlCacheKey> =
            ParcelCreator6(5) as Parcelable.Creator<UrlCacheKey>
    }
}
