/*
 * A callable, bound to one checkbox and its index, that opens one of two permission links with the
 * checkbox's context and no extra arguments.
 */
package unnamed

import android.widget.CheckBox

class CheckBoxClickAction(
    private val checkBox: CheckBox,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        // Index 0 opens PermissionSetA; every other index opens
        // PermissionSetB.
        when (index) {
            0 -> LinkUtils.openLink(checkBox.context, PermissionSetA, *emptyArray<String>())
            else -> LinkUtils.openLink(checkBox.context, PermissionSetB, *emptyArray<String>())
        }
    }
}
