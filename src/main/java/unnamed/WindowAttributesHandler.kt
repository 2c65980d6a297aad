/*
 * Styles a window by handing its current attributes to WindowUtils.adjustAttributes.
 */
package unnamed

import android.view.Window

class WindowAttributesHandler : BaseSystemBarStyler() {
    override fun applyToWindow(window: Window) {
        WindowUtils.adjustAttributes(window.attributes)
    }
}
