package unnamed

import java.util.Calendar
import java.util.Date

/**
 * One row of the balance history (get_user_balance_h): the balance after and before the change,
 * its currency id, when it happened (null when the time could not be read) and the order's
 * pickup address.
 */
data class BalanceEntry(
    val balance: Int,
    val balanceOld: Int,
    val currency: Int,
    val time: Date?,
    val description: String
) {
    /** The names the balance history rows read: the balance after (income) and before (expense) the change, the currency id and the time. */
    val income: Int get() = balance

    val expense: Int get() = balanceOld

    val currencyCode: Int get() = currency

    val date: Calendar? get() = time?.let { t -> Calendar.getInstance().apply { this.time = t } }
}
