/*
 * Runs the click action of a ClickListener2 by its kind. Each branch casts the listener's target
 * and extra to the pair of types that kind was built with. It then finds what was clicked (an
 * adapter position, a list item, a row view or a string) and hands it to a callback, a presenter
 * or a dialog. A kind with no branch does nothing, and a target or extra of another type throws
 * ClassCastException.
 */
package unnamed

/*
 * ClickListener2's kinds that nothing in the app builds and whose types stand nowhere in the tree:
 * CallbackListHolder/CallbackListAdapter (2), SimpleItemsAdapter (4), IndexClickAdapter (7),
 * CallbackHolderAdapter/HeaderClickHolder (8), ViewClickAdapter (9; its only builder,
 * RouteItemViewHolder, is built by nothing), PositionCallbackAdapter (13), CallbackListAdapter (18;
 * its only builder, ItemViewHolder2, is built by nothing), ViewItemClickHolder (22), the family
 * fragment presenter's selectOption (23), ItemViewAdapter (24), ContactHolder/ConfirmDialogBuilder
 * (25), ViewClickState (26) and DetailsListHolder (28). Moved here verbatim; this file stays out of
 * the build (rule 3 on left-out.txt).
 */

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import kotlin.collections.getOrNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import ru.seltetia.cydera.ui.activities.PhoneBookActivity
import ru.seltetia.cydera.ui.activities.notifications.NotificationFalseCallActivity
import ru.seltetia.cydera.ui.activities.notifications.NotificationOrderIsAcceptedActivity
import ru.seltetia.cydera.ui.screens.main.pickup.MainPickupFragment
import ru.seltetia.cydera.ui.screens.main.pickup.page.PickupTariffsPageFragment
import ru.seltetia.cydera.ui.screens.ordercancel.CancelOrderActivity
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsActivity
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsFamilyFragment
import ru.seltetia.cydera.ui.screens.radar.RadarActivity
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.main.ActiveOrdersShortcutView
import tgf.core.view.text.DigitInputEditText
import ru.seltetia.cydera.R

/**
 * v is the clicked view; only kinds 8, 9 and 22 read it, and they throw NullPointerException
 * through v!! when it is null.
 */
fun ClickListener2.onUnbuiltClick(v: View?) {
        when (kind) {
            2 -> {
    val holder = target as CallbackListHolder
    val adapter = extra as CallbackListAdapter
    val adapterPosition = holder.absoluteAdapterPosition
    // absoluteAdapterPosition is RecyclerView.NO_POSITION (-1) while the holder has no position,
    // so the lookup is skipped then; getOrNull also gives null for an index past the end of items.
    if (adapterPosition >= 0) {
        val item = adapter.items.getOrNull(adapterPosition) as CallbackListItem?
        if (item != null) {
            (adapter.callback as ItemCallback).invoke(item.info.id, item.value)
        }
    }
            }

            4 -> {
    val adapter = target as SimpleItemsAdapter
    val holder = extra as SimpleItemsHolder
    // There is no sign check here, but getOrNull(-1) returns null, so a holder without a position
    // clicks nothing.
    val item = adapter.items.getOrNull(holder.absoluteAdapterPosition)
    if (item != null) {
        adapter.onItemClick.invoke(item)
    }
            }

            7 -> {
    val adapter = target as IndexClickAdapter
    val holder = extra as IndexClickHolder
    // The position goes to the callback unchecked, so a holder without one passes -1 through.
    adapter.onItemClick.invoke(holder.absoluteAdapterPosition)
            }

            8 -> {
    val h =
        target as CallbackHolderAdapter
    val holder = extra as HeaderClickHolder
    val view =
        holder.itemView
    (h.callback as ItemViewClickAction).invoke(view, v!!)
            }

            9 -> {
    val adapter = target as ViewClickAdapter
    val holder = extra as ViewClickHolder
    adapter.callback.invoke(holder.itemView, v!!)
            }

            13 -> {
    val adapter = target as PositionCallbackAdapter
    val holder = extra as PositionCallbackHolder
    // As in kind 7, the position is not checked before the callback gets it.
    adapter.onItemClick.invoke(holder.absoluteAdapterPosition)
            }

            18 -> {
    val adapter = target as CallbackListAdapter
    val holder = extra as CallbackViewHolder
    val callback = adapter.callback as ViewCallback
    callback.invoke(holder.itemView)
            }

            22 -> {
    val adapter = target as CallbackHolderAdapter
    val holder = extra as ViewItemClickHolder
    val callback = adapter.callback as ViewItemClickAction
    callback.invoke(v!!, holder.itemView)
            }

            23 -> {
    val
            fragment =
        target as PaymentSettingsFamilyFragment
    val option = extra as String
    // extra is the option string the listener was built with; nothing is read from the clicked
    // view.
    fragment.presenter.selectOption(option)
            }

            24 -> {
    val adapter = target as ItemViewAdapter
    val holder = extra as ItemViewAdapterHolder
    adapter.onItemClick.invoke(holder.itemView)
            }

            25 -> {
    val activity = target as PhoneBookActivity
    val holder = extra as ContactHolder
    val contactsList = activity.binding.contactsList
    // A negative result from RecyclerView.N skips the dialog.
    val adapterPosition = RecyclerView.N(holder.itemView)
    if (adapterPosition >= 0) {
        // as? drops rows that are not ContactListItem, and a null adapter or an index past the end
        // also gives null, so only a contact row opens the dialog.
        val contactItem = (activity.contactsAdapter?.items
            ?.getOrNull(adapterPosition) as? ContactListItem)
            ?.contact

        if (contactItem != null) {
            val dialogBuilder = ConfirmDialogBuilder(DialogContext(activity), 4)
            dialogBuilder.setTitle(R.string.call_dialog_title)
            // Only the positive button carries an action, a DialogActionListener of kind 9 holding
            // the contact and the activity; the cancel button gets no listener.
            dialogBuilder.setPositiveButton(R.string.label_call, DialogActionListener(9, contactItem, activity))
            dialogBuilder.setNegativeButton(R.string.label_cancel, null)
            dialogBuilder.create().show()
        }
    }
            }

            26 -> {
    val state = target as ViewClickState
    val callback = extra as View
    // The view stored as extra is passed on, not the clicked view v.
    state.onClick.invoke(callback)
            }

            28 -> {
    val callback = target as DetailsListAdapter
    val holder = extra as DetailsListHolder
    // Without an attached recyclerView the position is -1, so nothing is called.
    val adapterPosition = if (callback.recyclerView != null) RecyclerView.N(holder.itemView) else -1
    if (adapterPosition >= 0) {
        val item = callback.items.getOrNull(adapterPosition)
        if (item != null) {
            // A row whose details or whose details' value is null is skipped; otherwise that value
            // itself goes to onItemClick.
            item.details?.value?.let(callback.onItemClick)
        }
    }
            }

        }
}
