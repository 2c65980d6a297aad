/*
 * Tracks the views of one span in a StaggeredGridLayoutManager and caches two line values read
 * through the manager's r helper, one from the first view and one from the last. Both caches use
 * -1 << 31, which is Integer.MIN_VALUE, as the unset marker. getStartLine and getEndLine fill the
 * caches on demand, and clear resets them together with the view list. The manager's w flag
 * decides the order in which the view list is scanned when looking for positions or focusable
 * views.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;

public final class GridSpanTracker {
    public final ArrayList views;
    public final int spanIndex;
    public int cachedStartLine;
    public int cachedEndLine;
    public int lastSpan;

    public final StaggeredGridLayoutManager layoutManager;

    public GridSpanTracker(StaggeredGridLayoutManager staggeredGridLayoutManager, int spanIndex) {
        views = new ArrayList();
        cachedStartLine = (-1 << 31);
        cachedEndLine = (-1 << 31);
        lastSpan = 0;
        layoutManager = staggeredGridLayoutManager;
        this.spanIndex = spanIndex;
    }

    public final void cacheEndLine() {
        // Requires views to be non-empty, which getEndLine checks before calling; the cast also
        // requires the view's params to be StaggeredLayoutParams.
        View view = (View) views.get(views.size() - 1);
        StaggeredLayoutParams layoutParams = (StaggeredLayoutParams) view.getLayoutParams();
        cachedEndLine = layoutManager.r.d(view);
        layoutParams.getClass();
    }

    public final void clear() {
        views.clear();
        cachedStartLine = (-1 << 31);
        cachedEndLine = (-1 << 31);
        lastSpan = 0;
    }

    public final int findFirstVisibleItemPosition() {
        return layoutManager.w
                ? findOneVisiblePosition(views.size() - 1, -1)
                : findOneVisiblePosition(0, views.size());
    }

    public final int findLastVisibleItemPosition() {
        return layoutManager.w
                ? findOneVisiblePosition(0, views.size())
                : findOneVisiblePosition(views.size() - 1, -1);
    }

    /**
     * Walks from from toward to, exclusive, stepping by 1 or -1. It returns the e.L position of
     * the first view whose range from r.g to r.d overlaps start..end without lying wholly inside
     * it. With start 0 and end 100, a view spanning 10 to 50 is passed over and one spanning -20
     * to 30 is returned; -1 means no view matched.
     */
    public final int findOneVisiblePosition(int from, int to) {
        int start = layoutManager.r.m();
        int end = layoutManager.r.i();
        int next = to > from ? 1 : -1;
        for (int i = from; i != to; i += next) {
            View child = (View) views.get(i);
            int childStart = layoutManager.r.g(child);
            int childEnd = layoutManager.r.d(child);
            boolean childStartInBounds = (childStart <= end);
            boolean childEndInBounds = (childEnd >= start);
            if (childStartInBounds && childEndInBounds && (childStart < start || childEnd > end)) {
                return androidx.recyclerview.widget.e.L(child);
            }
        }
        return -1;
    }

    public final View findViewWithFocus(int direction, int ifNotFound) {
        View focusedView = null;
        // When ifNotFound is -1 the list is scanned from index 0; otherwise it is scanned from the
        // end. Each scan stops at the first view whose position reaches direction, with the
        // comparison flipped by w, or that has nothing focusable. It returns the last focusable
        // view passed, or null.
        if (ifNotFound == -1) {
            int previousIndex = views.size();
            for (int i = 0; i < previousIndex; ++i) {
                View view = (View) views.get(i);
                if ((layoutManager.w && androidx.recyclerview.widget.e.L(view) <= direction)
                        || (!layoutManager.w && androidx.recyclerview.widget.e.L(view) >= direction)) {
                    break;
                }
                if (view.hasFocusable()) {
                    focusedView = view;
                } else {
                    break;
                }
            }
            return focusedView;
        }
        for (int i = views.size() - 1; i >= 0; --i) {
            View view = (View) views.get(i);
            if ((layoutManager.w && androidx.recyclerview.widget.e.L(view) >= direction)
                    || (!layoutManager.w && androidx.recyclerview.widget.e.L(view) <= direction)) {
                break;
            }
            if (view.hasFocusable()) {
                focusedView = view;
            } else {
                break;
            }
        }
        return focusedView;
    }

    public final int getEndLine(int defaultLine) {
        if (cachedEndLine != (-1 << 31)) {
            return cachedEndLine;
        }
        // An empty span returns the caller's default without caching it, so views added later are
        // still measured.
        if (views.size() == 0) {
            return defaultLine;
        }
        cacheEndLine();
        return cachedEndLine;
    }

    public final int getStartLine(int defaultLine) {
        if (cachedStartLine != (-1 << 31)) {
            return cachedStartLine;
        }
        if (views.size() == 0) {
            return defaultLine;
        }
        View startView = (View) views.get(0);
        StaggeredLayoutParams lp = (StaggeredLayoutParams) startView.getLayoutParams();
        cachedStartLine = layoutManager.r.g(startView);
        lp.getClass();
        return cachedStartLine;
    }
}
