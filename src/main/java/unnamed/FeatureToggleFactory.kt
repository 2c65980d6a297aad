/*
 * Builds feature toggle rows: it inflates the row layout, checks that four TextViews are present
 * and wraps three of them in a CardItemBinding held by a FeatureRecordViewHolder.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.reflect.KClass

object FeatureToggleFactory : AbstractTrigger(Any::class) {

    // The row factories by view type; viewTypes gives each value type's view type.
    val factories: List<ViewTypes<*, *>> by lazy { listOf(FeatureToggleBinder.FACTORY, ViewHolderFactory.instance) }
    /**
     * associate keeps the last index for a repeated type, so if both factories had the same type
     * it would map to 1.
     */
    val viewTypes: Map<KClass<*>, Int> by lazy { factories.withIndex().associate { it.value.type to it.index } }

    override fun createViewHolder(featureToggle: FeatureToggleStorage, inflater: LayoutInflater, parent: ViewGroup): FeatureRecordViewHolder {
        val view = inflater.inflate(2131493118, parent, false)
        // viewId follows the lookup in progress, so the exception names the first ID that was
        // missing.
        var viewId = 2131296522
        val validatorField = ViewFinder.find(view, 2131296522) as TextView?
        if (validatorField != null) {
            viewId = 2131296540
            val nameField = ViewFinder.find(view, 2131296540) as TextView?
            if (nameField != null) {
                viewId = 2131296832
                val enabledField = ViewFinder.find(view, 2131296832) as TextView?
                if (enabledField != null) {
                    viewId = 2131297119
                    // This view only has to be present; the binding does not keep it.
                    if ((ViewFinder.find(view, 2131297119) as TextView?) != null) {
                        val binding = CardItemBinding(6, view as ConstraintLayout, validatorField, nameField, enabledField)
                        return FeatureRecordViewHolder(featureToggle, binding)
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the ID into its resource
        // name.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(viewId))
    }
}
