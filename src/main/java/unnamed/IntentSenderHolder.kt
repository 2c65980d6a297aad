/*
 * Carries an IntentSender, an optional Intent and two int flag values across a Parcel, writing and
 * reading the four fields in one fixed order.
 */
package unnamed

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable

class IntentSenderHolder(
    val intentSender: IntentSender,
    val intent: Intent?,
    val flagsMask: Int,
    val flagsValue: Int
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(intentSender, flags)
        dest.writeParcelable(intent, flags)
        dest.writeInt(flagsMask)
        dest.writeInt(flagsValue)
    }

    companion object CREATOR : Parcelable.Creator<IntentSenderHolder> {
        /**
         * Reads must follow the order used by writeToParcel. The sender must be present, while the
         * intent may come back null.
         */
        override fun createFromParcel(parcel: Parcel): IntentSenderHolder {
            return IntentSenderHolder(
                parcel.readParcelable(IntentSender::class.java.classLoader)!!,
                parcel.readParcelable(Intent::class.java.classLoader),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<IntentSenderHolder?> {
            return arrayOfNulls(size)
        }
    }
}
