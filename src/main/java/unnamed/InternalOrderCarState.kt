package unnamed

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
class InternalOrderCarState(
    override val internalOrderStatus: OrderStatus2,
    override val internalCarStatus: OrderStatus
) : InternalOrderCarStateBase(), Parcelable
