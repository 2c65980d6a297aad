/*
 * Shows feature items as a striped RecyclerView list. Every item's property maps to the Boolean
 * view type, or to -1 if none is registered. Holders come from the FeatureToggleFactory factory at
 * that index, or from the factory object itself when the index is out of range. Binding hands each
 * item and the listener fragment to the holder.
 */
package unnamed

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

internal class FeatureAdapter(private val featureToggle: FeatureToggleStorage,
                              private val listener: FeatureToggleManagementFragment): RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    val items = mutableListOf<FeatureItem>()

    override fun getItemCount(): Int{
        return items.size
    }

    override fun getItemViewType(position: Int): Int{
        val feature = items[position].property
        return when(feature){
            is FeatureProperty -> FeatureToggleFactory.viewTypes[Boolean::class] ?: -1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int){
        (holder as BaseViewHolder).bind(items[position], listener)
        // Even rows stay transparent and odd rows get a faint translucent black, so position 3 is
        // shaded.
        val backgroundColor = if(position % 2 == 0) Color.TRANSPARENT else Color.parseColor("#10000000")
        holder.itemView.setBackgroundColor(backgroundColor)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder{
        val factory: ViewTypes<*, *> = if(viewType in FeatureToggleFactory.factories.indices) FeatureToggleFactory.factories[viewType]
            else FeatureToggleFactory
        val inflater = LayoutInflater.from(parent.context)
        return factory.create(featureToggle, inflater, parent)
    }
}
