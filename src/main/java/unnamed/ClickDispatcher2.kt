/*
 * Routes clicks for several screens through one listener class: the action code picks a branch,
 * and that branch casts target and argument to the types it needs. Each branch then opens an
 * activity, opens a custom tab, runs a wrapped listener, or passes an adapter position or item to
 * a callback. The objects passed in must match the action. A mismatched pair only fails when the
 * view is clicked, with a ClassCastException.
 */
package unnamed

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import ru.seltetia.cydera.ui.activities.SelectCountryActivity
import ru.seltetia.cydera.ui.screens.auth.SigninPhoneFragment
import ru.seltetia.cydera.ui.screens.promotions.SitePromotionDetailsActivity

/**
 * Any action outside 0 to 4 falls to the last branch.
 */
@Suppress("UNCHECKED_CAST")
class ClickDispatcher2(private val action: Int, private val target: Any?, private val argument: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val fragment: SigninPhoneFragment = target as SigninPhoneFragment
                val anchor = argument as View

                // The anchor view only supplies the context. The picked country comes back to the
                // fragment's onActivityResult under request code 1246.
                fragment.startActivityForResult(Intent(anchor.context, SelectCountryActivity::class.java), 1246)
            }
            1 -> {
                val activity = target as SitePromotionDetailsActivity
                val url = argument as String
                // The url is passed unchanged, and the activity hosts the custom tab.
                LinkUtils.openCustomTab(activity, url)
            }
            2 -> {
                val holder = target as Snackbar
                val listener = argument as View.OnClickListener
                // The wrapped listener runs before the snackbar is dismissed.
                listener.onClick(view)
                holder.dismiss()
            }
            3 -> {
                val adapter = target as RouteListAdapter
                val viewHolder = argument as RecyclerView.ViewHolder
                // The adapter keeps its click callback in extra.
                (adapter.extra as (Int) -> Any?).invoke(viewHolder.absoluteAdapterPosition)
            }
            4 -> {
                val adapter = target as ViewTypeAdapter
                val viewHolder = argument as DriverOfferViewHolder
                // The theme list keeps its click callback in items.
                (adapter.items as (Int) -> Any?).invoke(viewHolder.absoluteAdapterPosition)
            }
            else -> {
                val adapter = target as RouteListAdapter
                val viewHolder = argument as TipViewHolder
                // getOrNull turns a position that is out of range into null, and the click is then
                // dropped. For example, NO_POSITION (-1) does this for a holder that is no longer
                // bound.
                val item = adapter.items.getOrNull(viewHolder.absoluteAdapterPosition)
                if (item != null) {
                    (adapter.extra as (Any?) -> Unit).invoke(item)
                }
            }
        }
    }
}
