/*
 * Carries a notification's time, id, message and icon text as a Parcelable. writeToParcel writes
 * the int, the message, the icon text and then the long, so the reader behind ParcelCreator2(14)
 * must read them in that same order.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class NotificationItem : Parcelable {
	val logoText: String
	val msg: String
	val unixTims: Int
	val msgId: Long

	constructor(
		unixTims: Int,
		msgId: Long,
		text: String,
		icon: String
	) {
		this.unixTims = unixTims
		this.msgId = msgId
		this.msg = text
		this.logoText = icon
	}

	public override fun describeContents() = 0

	public override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeInt(unixTims)
		dest.writeString(msg)
		dest.writeString(logoText)
		dest.writeLong(msgId)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<NotificationItem> =
			ParcelCreator2(14) as Parcelable.Creator<NotificationItem>
	}
}
