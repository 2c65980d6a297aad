package unnamed

/*
 * Library-internal kinds moved out of ClickDispatcher: the map SDK's my-location control click
 * (kind 1) and material's password-toggle end icon (kind 20: its delegate swaps the password
 * transformation, keeps the cursor and refreshes the icon). Their obfuscated members are not in the
 * tree and nothing in the app builds these kinds. This file stays out of the build (rule 3 on
 * left-out.txt).
 */

import android.text.method.PasswordTransformationMethod
import android.view.View
import ru.alneria.sdk.map.MyLocationControl
import ru.alneria.sdk.map.MyLocationControlModel

fun ClickDispatcher.onLibraryClick(view: View) {
        when (kind) {
            1 -> MyLocationControl.a(target as MyLocationControlModel, view)
            20 -> {
                val holder = target as PasswordToggleHolder
                val editText = holder.editText
                if (editText != null) {
                    // The cursor position is read before the toggle so it can be restored after
                    // the transformation method changes.
                    val selectionEnd = editText.selectionEnd
                    if (editText.transformationMethod is PasswordTransformationMethod) {
                        editText.transformationMethod = null
                    } else {
                        editText.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    // Keep the cursor where it was
                    if (selectionEnd >= 0) {
                        editText.setSelection(selectionEnd)
                    }
                    holder.refreshIconState()
                }
            }
        }
}
