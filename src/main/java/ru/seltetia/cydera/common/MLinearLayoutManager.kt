/*
 * A LinearLayoutManager whose layout pass swallows IndexOutOfBoundsException; the secondary
 * constructors choose vertical for a context alone or for no context, and horizontal when
 * reverseLayout is given.
 */
package ru.seltetia.cydera.common

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MLinearLayoutManager(
        context: Context?,
        orientation: Int,
        reverseLayout: Boolean
) : LinearLayoutManager(context, orientation, reverseLayout) {

    constructor(context: Context) : this(context, LinearLayoutManager.VERTICAL, false)

    constructor(context: Context, reverseLayout: Boolean) : this(context, LinearLayoutManager.HORIZONTAL, reverseLayout)

    constructor() : this(null, LinearLayoutManager.VERTICAL, false)

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        // Layout inconsistencies are logged instead of crashing
        try {
            // Only IndexOutOfBoundsException is caught; any other exception from the layout still
            // propagates to RecyclerView.
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }
}
