/*
 * Turns a checked button in a MaterialButtonToggleGroup into a FeatureToggleEvent for the feature
 * item it was built with. The two public constructors pick the layout: kind 0 reads enable,
 * disable and remote buttons from a FeatureRecordViewHolder, and kind 1 reads local and remote
 * buttons from a RecordViewHolder. Each event goes to the callbacks after a cast to
 * FeatureToggleManagementFragment, so any other FeatureToggleCallbacks implementation would throw
 * ClassCastException on the first click.
 */
package unnamed

import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import kotlin.jvm.internal.Ref

class ButtonGroupListener private constructor(
    val kind: Int,
    val holder: BaseViewHolder,
    val selector: FeatureItem,
    val listener: FeatureToggleCallbacks,
    val state: Any
) : MaterialButtonToggleGroup.OnButtonCheckedListener {

    /**
     * Kind 1 keeps the Ref itself, so the value sent is whatever its element holds when the button
     * is checked, not when the listener was built.
     */
    constructor(holder: RecordViewHolder, item: FeatureItem, valueRef: Ref.ObjectRef<Any?>, callbacks: FeatureToggleCallbacks) : this(1, holder, item, callbacks, valueRef)

    constructor(holder: FeatureRecordViewHolder, item: FeatureItem, callbacks: FeatureToggleCallbacks, state: MultiTypeHolder2) : this(0, holder, item, callbacks, state)

    override fun onButtonChecked(group: MaterialButtonToggleGroup, checkedId: Int, isChecked: Boolean) {
        when (kind) {
            0 -> {
                val d = holder as FeatureRecordViewHolder
                val state = state as MultiTypeHolder2
                // The group also calls this listener when a button becomes unchecked; those calls
                // are ignored, so switching buttons sends only one event.
                if (isChecked) {
                    val c = d.viewBinding as AuctionRulesBinding
                    val idPositive = (c.enableButton as MaterialButton).id
                    val b = selector
                    val callback = listener
                    // Enable sends true and disable sends false, both as LOCAL; remote sends
                    // state.secondary as REMOTE; an id matching none of the three sends nothing.
                    if (checkedId == idPositive) {
                        (callback as FeatureToggleManagementFragment).onFeatureToggleEvent(FeatureToggleEvent(b, true, UpdateSource.LOCAL))
                    } else if (checkedId == (c.disableButton as MaterialButton).id) {
                        (callback as FeatureToggleManagementFragment).onFeatureToggleEvent(FeatureToggleEvent(b, false, UpdateSource.LOCAL))
                    } else if (checkedId == (c.remoteButton as MaterialButton).id) {
                        (callback as FeatureToggleManagementFragment).onFeatureToggleEvent(FeatureToggleEvent(b, state.secondary, UpdateSource.REMOTE))
                    }
                }
            }
            else -> {
                val b = (holder as RecordViewHolder).viewBinding
                val valueRef = state as Ref.ObjectRef<Any?>
                if (isChecked) {
                    val id = (b.localButton as MaterialButton).id
                    val b1 = selector
                    val callback = listener
                    // Both buttons send the same valueRef.element and differ only in UpdateSource.
                    if (checkedId == id) {
                        (callback as FeatureToggleManagementFragment).onFeatureToggleEvent(FeatureToggleEvent(b1, valueRef.element, UpdateSource.LOCAL))
                    } else if (checkedId == (b.remoteButton as MaterialButton).id) {
                        (callback as FeatureToggleManagementFragment).onFeatureToggleEvent(FeatureToggleEvent(b1, valueRef.element, UpdateSource.REMOTE))
                    }
                }
            }
        }
    }
}
