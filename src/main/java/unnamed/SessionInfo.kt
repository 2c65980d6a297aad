/*
 * Carries a timestamp with an optional title and subtitle across Android process boundaries
 * through Parcelable, with value equality over all three fields.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class SessionInfo(
    val timestamp: Long,
    val title: String?,
    val subtitle: String?
) : Parcelable {

    /**
     * Named arguments are evaluated in the order written, so this reads title, subtitle and then
     * timestamp, the order writeToParcel writes them; changing either order would scramble
     * unparcelled values.
     */
    private constructor(parcel: Parcel) : this(
        title = parcel.readString(),
        subtitle = parcel.readString(),
        timestamp = parcel.readLong()
    )

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        val otherT = other as? SessionInfo ?: return false
        return otherT.title == title &&
               otherT.subtitle == subtitle &&
               otherT.timestamp == timestamp
    }

    override fun hashCode(): Int {
        val titleHash = title?.hashCode() ?: 0
        val subtitleHash = subtitle?.hashCode() ?: 0
        // Folds the high 32 bits into the low ones; the total is (31 * title + subtitle) * 31 +
        // timestamp, so null strings with timestamp 5 hash to 5.
        val timestampHash = (timestamp xor (timestamp ushr 32)).toInt()

        val step1 = 31 * titleHash
        val step2 = 31 * (step1 + subtitleHash)
        return step2 + timestampHash
    }

    override fun toString(): String {
        // A null title or subtitle is rendered as the text "null".
        return GeneralHelpers.joinThree(title.toString(), ", ", subtitle.toString())
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(subtitle)
        dest.writeLong(timestamp)
    }

    companion object CREATOR : Parcelable.Creator<SessionInfo> {
        override fun createFromParcel(parcel: Parcel): SessionInfo = SessionInfo(parcel)

        override fun newArray(size: Int): Array<SessionInfo?> = arrayOfNulls(size)
    }
}
