/*
 * Adapts a list of labeled features to a RecyclerView. The compact flag picks which layout is
 * inflated and which holder type wraps it. onBindViewHolder then sets the icon and text from
 * features[position], according to the holder's runtime type.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.ui.view.FontableTextView

class FeaturesAdapter(
	val features: ArrayList<LabeledText>,
	val compactLayout: Boolean,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	override fun getItemCount(): Int = features.size

	override fun onCreateViewHolder(
		parent: ViewGroup,
		viewType: Int,
	): RecyclerView.ViewHolder {
		// The default is the text view's ID, which is swapped for the icon's ID when the icon is
		// absent, so the error names the first missing view.
		var missingId = 2131297576
		// Every holder gets the same layout, because the choice depends on the adapter-wide flag
		// and not on viewType.
		if (compactLayout) {
			val view = LayoutInflater.from(parent.context).inflate(2131492989, parent, false)
			val iconView = ViewFinder.findChildViewById(view, 2131297409) as ImageView?
			if (iconView != null) {
				val textView = ViewFinder.findChildViewById(view, 2131297576) as FontableTextView?
				if (textView != null) {
					return BindingViewHolder(FeatureCardBinding(view as LinearLayout, iconView, textView, 7))
				}
			} else {
				missingId = 2131297409
			}
			// Also reached when the icon is found but the text view is missing.
			throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
		}
		val view = LayoutInflater.from(parent.context).inflate(2131492988, parent, false)
		val iconView = ViewFinder.findChildViewById(view, 2131297409) as ImageView?
		if (iconView != null) {
			val textView = ViewFinder.findChildViewById(view, 2131297576) as FontableTextView?
			if (textView != null) {
				return FeatureTextViewHolder(FeatureRowBinding(view as LinearLayout, iconView, textView, 1))
			}
		} else {
			missingId = 2131297409
		}
		throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
	}

	override fun onBindViewHolder(
		holder: RecyclerView.ViewHolder,
		position: Int,
	) {
		// Other holder types are left unbound.
		when (holder) {
			is BindingViewHolder -> {
				// The fields of this binding are cast here before use, unlike the other holder's
				// fields.
				val feature = features[position]
				val binding = holder.binding
				(binding.label as ImageView).setImageResource(feature.labelResId)
				(binding.text as FontableTextView).setText(feature.text)
			}

			is FeatureTextViewHolder -> {
				val feature = features[position]
				val binding = holder.binding
				binding.label.setImageResource(feature.labelResId)
				binding.text.setText(feature.text)
			}
		}
	}
}
