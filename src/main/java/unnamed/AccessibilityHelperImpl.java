/*
 * Accessibility node provider over a TypedWrapper that adds no extra data to node info.
 */
package unnamed;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;

public final class AccessibilityHelperImpl extends NodeProviderBase {
   public AccessibilityHelperImpl(TypedWrapper wrapper) {
      super(wrapper);
   }

   @Override
   public final void addExtraDataToAccessibilityNodeInfo(int virtualViewId, AccessibilityNodeInfo info, String extraDataKey, Bundle arguments) {
      // Only a null check: throws NullPointerException when nodeProvider is null, and leaves info
      // and arguments untouched.
      nodeProvider.getClass();
   }
}
