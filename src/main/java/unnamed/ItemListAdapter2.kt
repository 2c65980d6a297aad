/*
 * Shows a list in a RecyclerView in one of two modes fixed by the constructor. Mode 0 shows driver
 * rows with photo and name, dimmed when disabled. Any other mode shows order destination rows with
 * a letter, address, optional comment and edit button. Callers fill items directly, and element
 * types must match the mode because binding casts them to DriverName or AddressEntity. Binding
 * reads source back through the view holder's adapter reference.
 */
package unnamed

import ru.seltetia.cydera.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.bumptech.glide.Glide
import ru.seltetia.cydera.ui.activities.settings.BlackListActivity
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsActivity
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.circular_progress.CircleImageView

class ItemListAdapter2 : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 0 selects the black list layout and binding, and any other value selects the destination
     * layout.
     */
    val mode: Int
    /**
     * A DriversInteractor in mode 0 or the OrderDetailsActivity in mode 1; binding casts it back
     * to that type.
     */
    val source: Any
    val callback: Function<*>

    val items = ArrayList<Any>()
    val inflater: LayoutInflater
    /**
     * In mode 0 a false value dims rows to 0.4 alpha; in mode 1 it hides the edit button and makes
     * rows unclickable.
     */
    var enabled: Boolean

    /**
     * Mode 0 rows start enabled, so they show at full alpha.
     */
    constructor(activity: BlackListActivity, driversInteractor: DriversInteractor, onDelete: BlackListItemHandler) {
        mode = 0
        source = driversInteractor
        callback = onDelete
        inflater = LayoutInflater.from(activity)
        enabled = true
    }

    /**
     * Mode 1 rows start disabled, so no edit button shows until enabled is set true and the rows
     * are rebound.
     */
    constructor(context: OrderDetailsActivity, onEditClick: () -> Unit) {
        mode = 1
        callback = onEditClick
        source = context
        inflater = LayoutInflater.from(context)
        enabled = false
    }

    override fun onAttachedToRecyclerView(
        recyclerView: RecyclerView
    ) {
        super.onAttachedToRecyclerView(
            recyclerView
        )
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder, position: Int
    ) {
        when (mode) {
            0 -> {
                val viewHolder = holder as BlackListItemViewHolder
                val item = items[position] as DriverName
                val binding = viewHolder.binding
                val adapter = viewHolder.owner
                // A null photo skips the Glide load and sets the placeholder image directly;
                // otherwise Glide shows the placeholder until the transformed photo loads.
                val driverPhoto = GeneralHelpers.fetchByKey(adapter.source as DriversInteractor, item.driverId)
                if (driverPhoto != null) {
                    Glide.with(binding.image as CircleImageView).load(DriverAvatarTransform(driverPhoto))
                        .placeholder(R.drawable.driver_place_holder).into(binding.image as CircleImageView)
                } else {
                    (binding.image as CircleImageView).setImageResource(R.drawable.driver_place_holder)
                }

                (binding.text as FontableTextView).text = item.fullName.value
                (binding.root as ConstraintLayout).alpha = if (adapter.enabled) 1.0f else 0.4f
            }
            else -> {
                val viewHolder = holder as DestinationDotViewHolder
                val address = items[position] as AddressEntity
                val binding = viewHolder.binding
                val letterText: TextView = binding.letterText as FontableTextView
                val commentText = binding.commentText as FontableTextView
                val adapter = viewHolder.listener
                val context: Context = adapter.source as OrderDetailsActivity
                val pos = viewHolder.position
                // Only position 0 gets the dark text colour, and every later row gets the light
                // one.
                letterText.setTextColor(if (pos == 0) context.getColor(
                    R.color.text_dark
                ) else context.getColor(R.color.text_mini_light))
                (binding.letterText as FontableTextView).text = OrderFormatUtils.letterAt(context, viewHolder.position)
                val addressName = address.getStatusText()
                val title = address.title
                (binding.addressText as FontableTextView).text = addressName
                // A null or empty title hides the comment view with GONE so it takes no space; for
                // example, title "" gives GONE.
                if (!title.isNullOrEmpty()) {
                    commentText.visibility = View.VISIBLE
                    commentText.text = title
                } else {
                    commentText.visibility = View.GONE
                }
                val viewBtnEdit: View = binding.viewBtnEdit as FontableTextView
                // The button shows only on the first row and only when enabled; for example,
                // enabled with absoluteAdapterPosition 2 gives GONE and a row that cannot be
                // clicked.
                viewBtnEdit.visibility = if (adapter.enabled && viewHolder.absoluteAdapterPosition == 0) View.VISIBLE else View.GONE
                (binding.root as ConstraintLayout).isClickable = adapter.enabled && viewHolder.absoluteAdapterPosition == 0
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        when (mode) {
            0 -> {
                // The binding is built by hand: each required child is looked up in turn, and a
                // null result stops the chain.
                val view = inflater.inflate(R.layout.item_black_list, parent, false)
                // Tracks the id of the first child view that could not be found
                var missingId = 2131297247
                val icon = ViewBindings.findChildViewById(view, 2131297247) as ImageView?
                if (icon != null) {
                    missingId = 2131297424
                    val image = ViewBindings.findChildViewById(view, 2131297424) as CircleImageView?
                    if (image != null) {
                        missingId = 2131297644
                        val text = ViewBindings.findChildViewById(view, 2131297644) as FontableTextView?
                        if (text != null) {
                            val layout = view as ConstraintLayout
                            // The root view must be a ConstraintLayout, or this cast throws.
                            return BlackListItemViewHolder(this, FabGroup(3, layout, icon, image, text))
                        }
                    }
                }
                // This is reached only when a lookup returned null, and the message reports that
                // view's resource name.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            else -> return DestinationDotViewHolder(this, ItemBinding2.bind(inflater.inflate(R.layout.item_order_destination_dot, parent, false)))
        }
    }
}
