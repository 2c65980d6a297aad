/*
 * A Parcelable pair of option sets. writeToParcel writes the option id count and then each id as
 * an int. It next writes the countable option count and then each parcelable. CREATOR has to read
 * them back in exactly that order.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class SelectedOptions(val optionsIds: Set<Number>, val countableOptions: Set<Parcelable>) :
  Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(this.optionsIds.size)
    val optionIterator: Iterator<*> = this.optionsIds.iterator()

    while (optionIterator.hasNext()) {
      // Any Number is narrowed to Int, so fractional or out-of-range ids lose precision.
      val optionId = (optionIterator.next() as Number).toInt()
      dest.writeInt(optionId)
    }

    dest.writeInt(this.countableOptions.size)
    val countableIterator: Iterator<*> = this.countableOptions.iterator()

    while (countableIterator.hasNext()) {
      val parcelable = countableIterator.next() as Parcelable
      dest.writeParcelable(parcelable, flags)
    }

  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<SelectedOptions?> = ParcelCreator5(17) as Parcelable.Creator<SelectedOptions?>
  }
}
