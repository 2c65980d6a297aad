/*
 * A LinearLayoutManager whose child layout catches IndexOutOfBoundsException, prints its stack
 * trace and returns, so that layout pass ends without the exception reaching RecyclerView.
 */
package ru.seltetia.cydera.common.common

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MLinearLayoutManager : androidx.recyclerview.widget.LinearLayoutManager {
    constructor(context: Context) : super(context)
    /**
     * Although no orientation is passed, this constructor always lays out horizontally; the caller
     * chooses only reverseLayout.
     */
    constructor(context: Context, reverseLayout: Boolean) : super(
        context,
        LinearLayoutManager.HORIZONTAL,
        reverseLayout
    )

    constructor() : super(null)

    constructor(orientation: Int, reverseLayout: Boolean) : super(null, orientation, reverseLayout)

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }
}
