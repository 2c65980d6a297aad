/*
 * This row holder keeps a carousel row's ItemNestedBinding and PriceListener, and uses the binding
 * root as its item view.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView

class PriceCarouselViewHolder(
    val binding: ItemNestedBinding,
    val listener: PriceListener
) : RecyclerView.ViewHolder(binding.root)
