package unnamed

import android.os.Parcelable

/** One promotion of the site promotions list, passed to its details screen as a parcel. */
interface Promotion : Parcelable {
    val id: String
    val title: CharSequence
    val subtitle: CharSequence
    val linkedItem: UrlCacheKey?
    val category: Int
}
