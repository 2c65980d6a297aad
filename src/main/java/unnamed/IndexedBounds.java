/*
 * Pairs an index with a Rect, which is stored by reference and not copied.
 */
package unnamed;

import android.graphics.Rect;

public final class IndexedBounds {
    public final Rect bounds;
    public final int index;

    public IndexedBounds(int n, Rect rect) {
        this.index = n;
        this.bounds = rect;
    }
}
