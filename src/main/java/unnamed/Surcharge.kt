package unnamed

import android.os.Parcelable

/**
 * The waiting terms of an order (free waiting, paid waiting and so on); each kind is a subclass
 * that writes its own fields to the parcel.
 */
abstract class Surcharge : Parcelable
