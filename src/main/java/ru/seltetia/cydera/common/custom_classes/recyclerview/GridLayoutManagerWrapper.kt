/*
 * A one-span GridLayoutManager whose child layout discards IndexOutOfBoundsException without
 * logging, so that layout pass simply ends early.
 */
package ru.seltetia.cydera.common.custom_classes.recyclerview

import androidx.recyclerview.widget.RecyclerView

class GridLayoutManagerWrapper: androidx.recyclerview.widget.GridLayoutManager {
    protected constructor() : super(null, 1){}

    /**
     * Returns exactly what GridLayoutManager decides, so this override changes no behaviour.
     */
    override fun supportsPredictiveItemAnimations(): Boolean {
        return super.supportsPredictiveItemAnimations()
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            // Layout inconsistencies are ignored on purpose
        }
    }
}
