package unnamed

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.R

/** A balance history row (layout order_item_cost): amount, title, date and the refill bonus. */
class BalanceOperationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val amountView: TextView = view.findViewById(R.id.balance_operation_amount)
    val titleView: TextView = view.findViewById(R.id.balance_operation_title)
    val dateView: TextView = view.findViewById(R.id.balance_operation_date)
    val bonusView: TextView = view.findViewById(R.id.balance_operation_bonus)
}
