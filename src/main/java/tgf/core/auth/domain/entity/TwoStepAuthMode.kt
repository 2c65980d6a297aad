/*
 * Two-step auth modes, each with a numeric id and a one-time-code flag, made Parcelable by writing
 * only the constant's name.
 */
package tgf.core.auth.domain.entity

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import unnamed.LambdaParcelCreator

@Keep
enum class TwoStepAuthMode(val id: Int, val isOneTimeCode: Boolean) : Parcelable {

    SMS(0, false),
    ROBOT_CALL(1, false),
    FLASH_CALL(2, true),
    ONE_TIME_CODE(3, true);

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // CREATOR turns the name back with valueOf, which throws for an unknown or null name.
        dest.writeString(name)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<TwoStepAuthMode> = LambdaParcelCreator { parcel -> valueOf(parcel.readString()!!) }
    }
}
