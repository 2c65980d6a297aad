package unnamed

import android.widget.CheckBox

class CheckBoxClickAction(
    private val checkBox: CheckBox,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        // Index 0 opens RequiredPermissions.first; every other index opens
        // OtherRequiredPermissions.first.
        when (index) {
            0 -> LinkUtils.openLink(checkBox.context, RequiredPermissions.first, *emptyArray<String>())
            else -> LinkUtils.openLink(checkBox.context, OtherRequiredPermissions.first, *emptyArray<String>())
        }
    }
}
