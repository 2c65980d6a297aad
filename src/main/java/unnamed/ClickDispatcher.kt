/*
 * Sends View clicks to one of many screens and adapters. kind picks the type that target is cast
 * to and the action taken, from finishing an activity to passing a row position, item or id to a
 * callback. A kind with no branch here does nothing when clicked. Kinds 23, 26 and 29 locate the
 * clicked row through its RecyclerView and drop the click when no valid position or item is found.
 */
package unnamed

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import ru.seltetia.cydera.ui.activities.PhoneBookActivity
import ru.seltetia.cydera.ui.activities.notifications.NotificationActiveOrdersActivity
import ru.seltetia.cydera.ui.activities.notifications.NotificationFalseCallActivity
import ru.seltetia.cydera.ui.activities.notifications.NotificationOrderIsAcceptedActivity
import ru.seltetia.cydera.ui.screens.movers.OrderMoversFragment
import ru.seltetia.cydera.ui.screens.ordershistory.OrdersHistoryFragment
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsFamilyFragment
import ru.seltetia.cydera.ui.screens.tariffs.fragment.OrderTypeAutoFragment

// Routes a click to the handler chosen by kind.
class ClickDispatcher(val target: Any?, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            // Kinds 1 and 20 (map SDK my-location control, material's password toggle end icon) are in
            // ClickDispatcherInternals.kt.
            // So are kinds 0, 13 to 18, 21, 25, 28 and the old else branch, which nothing in the
            // app builds and whose types stand nowhere in the tree.
            2 -> (target as NotificationActiveOrdersActivity).finish()
            // Kinds 3 and 4, like kind 2, only close their notification screen.
            3 -> (target as NotificationFalseCallActivity).finish()
            4 -> (target as NotificationOrderIsAcceptedActivity).finish()
            5 -> {
                val viewModel = (target as OptionsConflictDialog).viewModel.value as OptionsDefaultProvider
                // Selected ids are those of items with isSelected. Unselected ids are those of
                // every item whose id is not already selected, so an id shared by a selected and
                // an unselected item counts only as selected. For items (1, selected), (2), (1,
                // unselected) the sets are {1} and {2}.
                val selectedIds = viewModel.currentState().items
                    .filter { it.isSelected }
                    .map { it.option.id }
                    .toSet()
                val unselectedIds = viewModel.currentState().items
                    .filter { !selectedIds.contains(it.option.id) }
                    .map { it.option.id }
                    .toMutableSet()
                // Both sets are copied into new HashSet<Number> instances for the action.
                viewModel.onAction(OptionsConfirmedAction(OptionSelectionState(HashSet<Number>(selectedIds), HashSet<Number>(unselectedIds))))
            }
            6 -> {
                val holder = target as GridListItemViewHolder
                // absoluteAdapterPosition can be -1 for a holder that is no longer bound, and it
                // is passed on unchanged. A settings row opens its screen (the order presenter's
                // onItemClick); only the fixed-tariff rows (FixedTariffViewHolder) take onTariffSelected.
                holder.listener.selectTariff(holder.absoluteAdapterPosition)
            }
            7 -> {
                val holder = target as PlainListItemViewHolder
                // Plain list rows pass their position to selectTariff in the same way as kind 6.
                holder.listener.selectTariff(holder.absoluteAdapterPosition)
            }
            8 -> {
                val holder = target as PriceVariantViewHolder
                // The keyboard is hidden before the callback runs. The callback gets
                // absoluteAdapterPosition, which may be -1 as in kind 6.
                AndroidUtils.hideKeyboard(view)
                (holder.onItemClick as (Any?) -> Any?).invoke(holder.absoluteAdapterPosition)
            }
            9 -> {
                val holder = target as PriceVariantItemViewHolder
                AndroidUtils.hideKeyboard(view)
                (holder.onItemClick as (Any?) -> Any?).invoke(holder.absoluteAdapterPosition)
            }
            // The callback is cast to a no-argument function and called with nothing.
            10 -> ((target as ItemListAdapter2).callback as () -> Unit).invoke()
            11 -> {
                val holder = target as CardViewHolder
                // Unlike kinds 6 to 9, the row is read with bindingAdapterPosition, its position
                // within the holder's own adapter. The moverItem of that row in adapterOwner.items
                // is what gets passed on.
                holder.adapterOwner.onItemClick(holder.adapterOwner.items[holder.bindingAdapterPosition].moverItem)
            }
            12 -> (target as OrderMoversFragment).presenter.confirmSelection()
            19 -> (target as OrdersHistoryFragment).presenter.loadOrders()
            22 -> (target as AddCardAdapter).on_add_click.invoke()
            23 -> {
                val adapter = target as DetailsListAdapter
                // The RecyclerView is taken from adapter.extra. When extra is null the position is
                // -1 and the click does nothing. An out-of-range position gives a null item and is
                // also ignored. Otherwise the callback receives the item's currency_id.
                val position = (adapter.extra as RecyclerView?)?.getChildAdapterPosition(view) ?: -1
                if (position >= 0) {
                    val item = adapter.items.getOrNull(position) as CurrencyBalance?
                    if (item != null) {
                        (adapter.secondaryCallback as (Any?) -> Any?).invoke(item.currency_id)
                    }
                }
            }
            24 -> (target as PaymentSettingsFamilyFragment).showAddMemberDialog()
            26 -> {
                val activity = target as PhoneBookActivity
                activity.binding.recyclerView
                val position = activity.binding.recyclerView.getChildAdapterPosition(view)
                // A row that is not a ContactItem, or an adapter that is null, leaves the screen
                // open.
                if (position >= 0) {
                    val adapter = activity.adapter
                    val contact = if (adapter != null) {
                        (adapter.items.getOrNull(position) as? ContactItem)?.contact
                    } else {
                        null
                    }
                    if (contact != null) {
                        val intent = Intent()
                        intent.putExtra("EXTRA_NAME_STR", contact.name)
                        intent.putExtra("EXTRA_PHONE_NUMBER_STR", contact.number)
                        // -1 is Activity.RESULT_OK. The caller reads the name and number back
                        // under these two extra keys.
                        activity.setResult(-1, intent)
                        activity.finish()
                    }
                }
            }
            // The callback receives the clicked view itself rather than a position.
            27 -> (target as PromoCodesAdapter).onItemClick.invoke(view)
            29 -> {
                // A row of OptionsAdapter (MenuItemViewHolder): the tapped option becomes the
                // selection, every row is rebound to it, and the adapter's callback gets its id.
                val adapter = target as OptionsAdapter
                // A view whose parent is not a RecyclerView yields NO_POSITION (-1). getOrNull
                // then returns null, and the click is dropped.
                val position = (view.parent as? RecyclerView)?.getChildAdapterPosition(view) ?: RecyclerView.NO_POSITION
                val option = adapter.items.getOrNull(position) ?: return
                // selectedIndex is set to the option's id, not its row position. An option with id
                // 7 in row 2 makes selectedIndex 7.
                adapter.selectedIndex = option.id
                adapter.notifyDataSetChanged()
                adapter.onItemClick(option.id)
            }
        }
    }
}
