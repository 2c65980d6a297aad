package unnamed

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
class InternalOrderCarState(
    override val internalOrderStatus: InternalOrderStatus,
    override val internalCarStatus: CarInfo
) : InternalOrderCarStateBase(), Parcelable
