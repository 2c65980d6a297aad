/*
 * Carries an Activity's result code and optional Intent across a Parcel. writeToParcel and CREATOR
 * must agree on field order, and toString prints the two standard codes by name.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

class ActivityResult(
    val data: Intent?,
    val resultCode: Int,
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(resultCode)
        // A 0/1 flag marks whether an Intent follows, since a null Intent cannot be written
        // itself. CREATOR reads this flag to decide whether to parse one.
        dest.writeInt(if (data == null) 0 else 1)
        data?.writeToParcel(dest, flags)
    }

    override fun describeContents() = 0

    /**
     * Any other code prints as its number; for example, RESULT_FIRST_USER prints 1.
     */
    override fun toString() = "ActivityResult{resultCode=${when (resultCode) {
        Activity.RESULT_CANCELED -> "RESULT_CANCELED"
        Activity.RESULT_OK -> "RESULT_OK"
        else -> resultCode.toString()
    }}, data=$data}"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActivityResult> = LambdaParcelCreator { parcel ->
            // Reads in the order writeToParcel wrote: result code, presence flag, then the Intent.
            val resultCode = parcel.readInt()
            // resultCode goes into a local first because the constructor takes data before the
            // code, while the parcel holds the code first.
            ActivityResult(if (parcel.readInt() == 0) null else Intent.CREATOR.createFromParcel(parcel), resultCode)
        }
    }
}
