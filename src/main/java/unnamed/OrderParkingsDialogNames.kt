package unnamed

import android.content.Context
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.ui.view.MMessageBox

/**
 * The names that the order's parkings dialog (OrderDetailsDialogHolder) and its load
 * (LoadOrderDetailsCoroutine, get_user_order_parkings) use for what stands elsewhere.
 */
val AppComponent.orderCodeProvider: Provider<OrderCodeCache> get() = Provider { linkBinding4.get() as OrderCodeCache }

fun Context.trackObject(obj: Any) = trackObject(this, obj)

/** An alert (kind 4) takes its title through setButtonText. */
fun TypedWrapper.setTitle(resId: Int) = setButtonText(resId)

fun TypedWrapper.setCustomView(resId: Int) = setContentLayout(resId)

fun TypedWrapper.build(): AppAlertDialog = buildDialog()

fun MMessageBox.setOnClickAction(action: (Any?) -> Unit) {
    onActionClickListener = { action(it) }
}

val OrderDetailsDialogHolder.orderActions: OrderCodeCache get() = orderDataSource

suspend fun TaxiOrderApi.loadOrder(orderId: Long): ParkingsResponse = getUserOrderParkings(orderId)

val ParkingsResponse.isOk: Boolean get() = isOk()

val ParkingsResponse.data: List<ParkingItem> get() = parkings

val ParkingItem.key: String get() = name

val ParkingItem.amount: Int get() = price

/** The load of OrderDetailsDialogHolder.startLoading, as CoroutineLauncher runs it. */
class LoadOrderDetailsCoroutine(
    private val holder: OrderDetailsDialogHolder,
    private val orderId: Long,
    @Suppress("UNUSED_PARAMETER") continuation: Any?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = loadOrderDetailsCoroutine(holder, orderId)
}
