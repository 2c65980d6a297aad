package unnamed

import com.google.android.material.button.MaterialButton

/*
 * runAcceleration's names for the dialog form (type 0) of PriceConfirmDialog, whose first
 * constructor fills these fields: ok is the order button, analytics the acceleration interactor,
 * errors the error message mapper, anyStartupInitializer the callback run once the acceleration is
 * applied (root, the host activity, is named in OrderAccelerationContinuation.kt).
 */
val PriceConfirmDialog.btnOrder: MaterialButton? get() = ok
val PriceConfirmDialog.orderAccelerationInteractor: OrderAccelerationInteractor get() = analytics as OrderAccelerationInteractor
val PriceConfirmDialog.apiErrorUtils: ApiErrorMessageMapper get() = errors as ApiErrorMessageMapper

@Suppress("UNCHECKED_CAST")
fun PriceConfirmDialog.onAccelerationApplied() = (anyStartupInitializer as () -> Unit).invoke()

/** The generic error text (getDefaultMessage) in the property form its readers use. */
val ApiErrorMessageMapper.defaultMessage: String get() = getDefaultMessage()

/* The acceleration offer's sums under the names the acceleration reads: the order's price and the extra sum offered. */
val ErrorMessage.price: Int get() = baseSum
val ErrorMessage.extraPrice: Int get() = extraSum

/**
 * The offered order as the active orders hold it; null once it has left them. The offer itself
 * carries no tariff, so the tariff and vehicle kind are the order's.
 */
private val ErrorMessage.offeredOrder: TgfOrder?
    get() = (ComponentHolder.getAppComponent().activeOrdersInteractorProvider.get() as ActiveOrdersInteractor).findOrder(orderId)

/** The offered order's tariff id, -1 when the order is not among the active orders. */
val ErrorMessage.tariff: Int get() = offeredOrder?.tariffId ?: -1

/** Whether the offered order goes by truck; an order not found counts as a car order. */
val ErrorMessage.isTruck: Boolean get() = offeredOrder?.service?.kind == VehicleKind.TRUCK
