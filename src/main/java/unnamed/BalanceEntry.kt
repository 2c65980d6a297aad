package unnamed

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
)
