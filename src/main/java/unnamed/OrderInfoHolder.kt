/*
 * RecyclerView holder whose item view is binding.primary cast to LinearLayout.
 */
package unnamed

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

class OrderInfoHolder(val binding: MultiTypeHolder) : RecyclerView.ViewHolder(binding.primary as LinearLayout)
