package unnamed

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
internal object ParcelableNoData : ConnectionState(), Parcelable{

    override fun describeContents(): Int{
        return 0
    }

    /**
     * Equality is by type, so every ParcelableNoData instance compares equal.
     */
    override fun equals(other: Any?): Boolean{
        return other is ParcelableNoData
    }

}
