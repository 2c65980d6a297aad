/*
 * Holds an immutable id and count that can travel in a Parcel. writeToParcel writes id, then
 * count, as ints, and CREATOR comes from ParcelCreator2(16). Two pairs are equal only when both
 * fields match.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class IdCountPair : Parcelable {

    @JvmField
	val id: Int

    @JvmField
	val count: Int

	constructor(id: Int, count: Int) {
		this.id = id
		this.count = count
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeInt(id)
		dest.writeInt(count)
	}

	override operator fun equals(other: Any?): Boolean {
		return other != null && other is IdCountPair && other.id == id && other.count == count
	}

	/**
	 * The hash is 31*id + count. For example, id 2 and count 5 give 67.
	 */
	override fun hashCode(): Int {
		var result: Int = id
		result = 31 * result + count
		return result
	}

	override fun toString(): String {
		// For id 2 and count 5 this gives "id:2, cnt:5".
		return "id:" + id + ", cnt:" + count
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<IdCountPair> = ParcelCreator2(16) as Parcelable.Creator<IdCountPair>
	}
}
