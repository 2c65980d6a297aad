/*
 * Creates view holders for Boolean feature-toggle rows. It inflates a row layout and looks up six
 * child views in a fixed order. It wraps them, together with the root, in an AuctionRulesBinding
 * and passes that with the toggle storage to FeatureRecordViewHolder. FACTORY is a shared instance
 * bound to Boolean. If any child view is missing, the lookups stop and a NullPointerException
 * names the resource of the view that was not found.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import kotlin.reflect.KClass

class FeatureToggleBinder(type: KClass<out Boolean>) : ViewTypes<Boolean, FeatureRecordViewHolder>(type) {
    companion object {
        @JvmField
        val FACTORY = FeatureToggleBinder(Boolean::class)
    }

    override fun createViewHolder(
        featureToggle: FeatureToggleStorage,
        inflater: LayoutInflater,
        parent: ViewGroup,
    ): FeatureRecordViewHolder {
        // The row takes its layout params from parent but is not attached to it; attaching is left
        // to the caller.
        val view = inflater.inflate(2131493115, parent, false)
        // ID of the child view looked up last, reported when it is missing
        var missingId = 2131296540
        var tvSection = ViewBindingUtils.findChildViewById(view, 2131296540) as TextView?
        if (tvSection != null) {
            // Each missingId update comes before its lookup, so a failure reports exactly the view
            // that was not found. Moving a lookup ahead of its update would report the previous
            // ID.
            missingId = 2131296832
            var tvToggleName = ViewBindingUtils.findChildViewById(view, 2131296832) as TextView?
            if (tvToggleName != null) {
                missingId = 2131296978
                var btnReset = ViewBindingUtils.findChildViewById(view, 2131296978) as MaterialButton?
                if (btnReset != null) {
                    missingId = 2131296979
                    var toggleGroup = ViewBindingUtils.findChildViewById(view, 2131296979) as MaterialButtonToggleGroup?
                    if (toggleGroup != null) {
                        missingId = 2131296980
                        var btnOn = ViewBindingUtils.findChildViewById(view, 2131296980) as MaterialButton?
                        if (btnOn != null) {
                            missingId = 2131296982
                            var btnOff = ViewBindingUtils.findChildViewById(view, 2131296982) as MaterialButton?
                            if (btnOff != null) {
                                // The root view is cast to ConstraintLayout, so a layout with any
                                // other root type throws ClassCastException here.
                                val binding = AuctionRulesBinding(
                                    view as ConstraintLayout,
                                    tvSection,
                                    tvToggleName,
                                    btnReset,
                                    toggleGroup,
                                    btnOn,
                                    btnOff,
                                    4,
                                )
                                return FeatureRecordViewHolder(featureToggle, binding)
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the integer ID into a readable resource name for the message.
        throw NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(missingId))
    }
}
