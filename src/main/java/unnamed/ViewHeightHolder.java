/*
 * Reports the held view's content height after measuring. It returns 0 when the view is GONE (8),
 * the first child's measured height plus vertical padding for a ScrollView, and otherwise the
 * view's own measured height.
 */
package unnamed;

import android.view.View;
import android.widget.ScrollView;

public final class ViewHeightHolder {
  public View view;
  public boolean visibleFlag;
  public int extraHeight;

  public final int getVisibleHeight() {
    View view = this.view;
    if (view.getVisibility() == 8) {
      return 0;
    } else if (view instanceof ScrollView) {
      ScrollView scrollView = (ScrollView) view;
      int padding = scrollView.getPaddingBottom() + scrollView.getPaddingTop();
      return scrollView.getChildAt(0).getMeasuredHeight() + padding;
    } else {
      return view.getMeasuredHeight();
    }
  }
}
