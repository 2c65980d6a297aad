package unnamed

import android.os.Parcelable

/** The payment part of an order edit, handed to the payment screen as extra_edit_payment_data. */
abstract class PaymentEditData : Parcelable
