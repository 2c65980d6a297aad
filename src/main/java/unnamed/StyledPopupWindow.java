/*
 * A PopupWindow whose only constructor forwards the context, attributes, default style attribute
 * and style resource to the platform constructor.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.PopupWindow;

public final class StyledPopupWindow extends PopupWindow {
    public StyledPopupWindow(Context context, AttributeSet attributeSet, int i, int i11) {
        super(context, attributeSet, i, i11);
    }
}
