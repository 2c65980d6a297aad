/*
 * Builds the transform that maps a view's local coordinates into those of an enclosing
 * CoordinatorLayout by walking up the parent chain.
 */
package unnamed;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class DescendantMatrixUtils {
   public static final ThreadLocal matrixCache = new ThreadLocal();
   public static final ThreadLocal rectCache = new ThreadLocal();

   /**
    * Accumulates into the caller's matrix with pre-operations, so the matrix should start as
    * identity. Example: a view at 10,20 inside a parent at 5,5 that is scrolled by 0,3 and sits
    * directly in the layout ends up translated by 15,22.
    */
   public static void getDescendantMatrix(CoordinatorLayout layout, View view, Matrix matrix) {
      ViewParent parent = view.getParent();
      // Stops at the layout itself, or when the parent is not a View.
      if (parent instanceof View && parent != layout) {
         View parentView = (View)parent;
         // Recursing first puts the outermost ancestor's offsets on the matrix before the inner
         // ones, which gives the parent-to-child order.
         getDescendantMatrix(layout, parentView, matrix);
         // A scrolled parent shifts its children the opposite way, hence the negated scroll.
         matrix.preTranslate((float)(-parentView.getScrollX()), (float)(-parentView.getScrollY()));
      }

      matrix.preTranslate((float)view.getLeft(), (float)view.getTop());
      Matrix viewMatrix = view.getMatrix();
      // An identity view matrix would change nothing, so the concat is skipped.
      if (!viewMatrix.isIdentity()) {
         matrix.preConcat(view.getMatrix());
      }

   }
}
