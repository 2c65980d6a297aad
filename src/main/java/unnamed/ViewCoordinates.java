/*
 * Maps a descendant view's bounds into the coordinate space of an ancestor ViewGroup.
 * getDescendantRect starts from the view's local size, builds a transform with prependParentMatrix
 * walking up the parents, and writes the rounded mapped bounds back into the caller's Rect. The
 * Matrix and RectF are cached per thread and reused across calls on that thread.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public abstract class ViewCoordinates {
   public static final ThreadLocal matrixLocal = new ThreadLocal();
   public static final ThreadLocal rectLocal = new ThreadLocal();

   /**
    * Recursing first makes the outermost parent's terms apply first. Each parent contributes its
    * negated scroll, and each view contributes its left and top offset plus its own transform. The
    * walk stops at root or at a non-View parent, so if root is not an ancestor it runs to the top
    * of the hierarchy.
    */
   public static void prependParentMatrix(ViewGroup root, View view, Matrix matrix) {
      ViewParent parent = view.getParent();
      if (parent instanceof View && parent != root) {
         View parentView = (View)parent;
         prependParentMatrix(root, parentView, matrix);
         matrix.preTranslate((float)(-parentView.getScrollX()), (float)(-parentView.getScrollY()));
      }

      matrix.preTranslate((float)view.getLeft(), (float)view.getTop());
      Matrix viewMatrix = view.getMatrix();
      if (!viewMatrix.isIdentity()) {
         matrix.preConcat(viewMatrix);
      }

   }

   public static void getDescendantRect(ViewGroup root, View view, Rect rect) {
      rect.set(0, 0, view.getWidth(), view.getHeight());
      ThreadLocal matrixHolder = matrixLocal;
      Matrix cached = (Matrix)matrixHolder.get();
      Matrix matrix;
      if (cached == null) {
         matrix = new Matrix();
         matrixHolder.set(matrix);
      } else {
         matrix = cached;
         // Without this reset, the previous call's transform would accumulate into the new one.
         cached.reset();
      }

      prependParentMatrix(root, view, matrix);
      ThreadLocal rectHolder = rectLocal;
      RectF cachedRect = (RectF)rectHolder.get();
      RectF mapped;
      if (cachedRect == null) {
         mapped = new RectF();
         rectHolder.set(mapped);
      } else {
         mapped = cachedRect;
      }

      mapped.set(rect);
      matrix.mapRect(mapped);
      // Adding 0.5 and truncating rounds halves up for non-negative edges (10.5 gives 11) but
      // rounds toward zero below zero (-10.6 gives -10).
      rect.set(0 + (int)(mapped.left + 0.5F), 0 + (int)(mapped.top + 0.5F), 0 + (int)(mapped.right + 0.5F), 0 + (int)(mapped.bottom + 0.5F));
   }
}
