/*
 * Binds one feature-toggle entry to a list row in one of two layouts, and the constructor used
 * picks the layout. The switch layout shows remote, local-on and local-off buttons in a
 * single-selection group. The checked button comes from the toggle's current source and value in
 * the shared FeatureToggleStorage, and a ButtonGroupListener reports the user's choice to the
 * fragment. The record layout shows the toggle's current value as plain text.
 */
package unnamed

import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import androidx.viewbinding.ViewBinding

class FeatureRecordViewHolder : BaseViewHolder {

    private val featureToggle: FeatureToggleStorage
    private val viewType: Int
    val viewBinding: ViewBinding

    constructor(featureToggle: FeatureToggleStorage, binding: AuctionRulesBinding)
            :super(binding.getRoot()) {
        // viewType is fixed here, and bind casts viewBinding according to it, so the binding class
        // must match the constructor.
        viewType = VIEW_TYPE_SWITCH;
        this.featureToggle = featureToggle
        viewBinding = binding
    }

    constructor(featureToggle: FeatureToggleStorage, binding: CardItemBinding)
            :super(binding.getRoot()) {
        viewType = VIEW_TYPE_RECORD
        this.featureToggle = featureToggle
        viewBinding = binding
    }

    override fun bind(record: FeatureItem, listener: FeatureToggleManagementFragment) {
        when (viewType) {
            VIEW_TYPE_SWITCH -> {
                val binding: AuctionRulesBinding = viewBinding as AuctionRulesBinding
                val toggleGroup: MaterialButtonToggleGroup = binding.toggleGroup as MaterialButtonToggleGroup
                val remoteButton: MaterialButton = binding.notificationTitleTextView as MaterialButton
                val localOnButton: MaterialButton = binding.textTextView as MaterialButton
                val localOffButton: MaterialButton = binding.imageView as MaterialButton

                // Clearing the old listeners before calling check keeps a recycled row from
                // reporting a change for its previous record.
                toggleGroup.clearOnButtonCheckedListeners()
                binding.titleTextview.setText(record.title)
                binding.dialogTextTextView.setText(record.description ?: "")
                // resolveToggle returns a holder whose primary is the UpdateSource and whose
                // secondary is the Boolean value.
                val currentConfig: MultiTypeHolder2 =
                        featureToggle.resolveToggle(record.property)
                val value: Boolean = currentConfig.secondary as Boolean
                val source: UpdateSource = currentConfig.primary as UpdateSource

                localOnButton.setEnabled(true)
                localOffButton.setEnabled(true)
                remoteButton.setEnabled(true)

                toggleGroup.setSingleSelection(true)
                // LOCAL with true checks local-on and LOCAL with false checks local-off. REMOTE
                // checks remote whatever the value, and any other source leaves nothing checked.
                if (UpdateSource.LOCAL.equals(source) &&
                        value == true) {
                    toggleGroup.check(localOnButton.getId())
                } else {
                    if (UpdateSource.LOCAL.equals(source) &&
                            value == false) {
                        toggleGroup.check(localOffButton.getId())
                    } else {
                        if (UpdateSource.REMOTE.equals(source)) {
                            toggleGroup.check(remoteButton.getId())
                        } else {
                            toggleGroup.clearChecked()
                        }
                    }
                }
                // The listener is added only after the initial check, so that check does not reach
                // it.
                val listener: MaterialButtonToggleGroup.OnButtonCheckedListener =
                        ButtonGroupListener(this, record, listener, currentConfig)
                toggleGroup.addOnButtonCheckedListener(listener)
            }

            VIEW_TYPE_RECORD -> {
                val binding: CardItemBinding = (viewBinding as CardItemBinding)
                binding.titleTextview.setText(record.title)
                binding.dialogTextTextView.setText(record.description ?: "")
                // Any value type is shown through its toString.
                val value: Any = featureToggle.getValue(record.property)
                binding.textTextView.setText(value.toString())
            }
        }
    }

    companion object {

        private val VIEW_TYPE_SWITCH = 0
        private val VIEW_TYPE_RECORD = 1
    }

}
