package unnamed

import android.app.Dialog
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.seltetia.cydera.R

/**
 * The radar's tips dialog for the tracked order. The radar's menu item 2 (offered during the trip
 * for card, SberPay and account payments) opens it through showPaymentMethodDialog, the command
 * that order details runs for SET_TIPS (there it opens NotificationOrderHasCompletedActivity with
 * the same order, city, payment type, price and rating flag). It lists the city's tip amounts as
 * that screen does; a tapped amount is sent as this order's tip (set_tea), and a sent tip refreshes
 * the tips state and closes the dialog. It is built once, for the first call's order and city.
 */
class PaymentDialogHolder(private val activity: AppCompatActivity, private val orderId: Long, private val cityId: Int) {

    var dialog: Dialog? = null

    private val orderTipsInteractor: OrderHistoryChecker
    private val priceFormat: AmountFormatter
    private val citySettingsInteractor: CitySettingsManager

    init {
        val component = ComponentHolder.getAppComponent()
        orderTipsInteractor = component.orderTipsInteractorProvider.get() as OrderHistoryChecker
        priceFormat = component.priceFormatProvider.get() as AmountFormatter
        citySettingsInteractor = component.citySettingsInteractorProvider.get() as CitySettingsManager
    }

    /**
     * Tips go only to card, SberPay and account payments, as on the completed-order screen; for
     * any other type nothing is shown. The price, the tariff and the rating flag are the rest of
     * what that screen takes; this dialog offers only the tips.
     */
    fun show(firstPaymentType: PaymentType, price: Int, tariffId: Int?, isRated: Boolean) {
        if (firstPaymentType !in arrayOf(PaymentType.CARD, PaymentType.SBER_PAY, PaymentType.ACCOUNT)) return
        val current = dialog ?: createDialog().also { dialog = it }
        current.show()
    }

    private fun createDialog(): Dialog {
        val tips: List<TipItem> = citySettingsInteractor.getRangeOptions(cityId).map { TipAmount(it) }
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        list.adapter = RouteListAdapter(activity, priceFormat, cityId, tips, ::onTipSelected)
        return AlertDialog.Builder(activity)
            .setTitle(R.string.order_tips_title)
            .setView(list)
            .create()
    }

    /** The amount is sent at once, the way NotificationOrderHasCompletedActivity sends a tapped one. */
    private fun onTipSelected(tip: Any?) {
        if (tip !is TipAmount) return
        activity.lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) { orderTipsInteractor.repository.setTea(orderId, tip.value, false, 0) } as OperationResult?
            if (result?.isOk() == true) {
                orderTipsInteractor.refreshTrigger.emit(Unit)
                dialog?.dismiss()
            } else {
                Toast.makeText(activity, R.string.service_error, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
