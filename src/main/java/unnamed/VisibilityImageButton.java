/*
 * Image button that keeps the visibility callers request separately from visibility that is
 * applied internally.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public abstract class VisibilityImageButton extends ImageButton {
  public int userVisibility;

  /**
   * With false, only the visibility shown on screen changes. For example, applyVisibility(GONE,
   * false) after setVisibility(VISIBLE) leaves getUserSetVisibility returning VISIBLE.
   */
  public final void applyVisibility(int i, boolean z) {
    super.setVisibility(i);
    if (z) {
      this.userVisibility = i;
    }
  }

  public final int getUserSetVisibility() {
    return this.userVisibility;
  }

  @Override
  public void setVisibility(int i) {
    applyVisibility(i, true);
  }

  public VisibilityImageButton(Context context, AttributeSet attributeSet, int i) {
    super(context, attributeSet, i);
  }
}
