/*
 * View holder for a progress image row whose clicks go to the adapter.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.ui.view.circular_progress.ProgressedImageView

internal class ProgressViewHolder(
    val listener: TabAndPromoAdapter,
    val binding: ItemBinding2
) : RecyclerView.ViewHolder(binding.b) {
    init {
        with(binding.d as ProgressedImageView) {
            // The progress image view is drawn in software rather than on a hardware layer.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }

        // The whole row is clickable and reports to the adapter with action 9.
        itemView.setOnClickListener(DispatchingClickListener(listener, 9))
    }
}
