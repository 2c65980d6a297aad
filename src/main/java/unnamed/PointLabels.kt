package unnamed

import android.content.Context

/** The letter a route point is marked with in the route editor: A for the pick-up, then B, C, ... */
object PointLabels {
    @JvmStatic
    fun labelFor(context: Context, position: Int): String = ('A' + position).toString()
}
