/*
 * Matches an item whose flow is the expected location flow. Mode 0 casts the item to
 * RequestBundle, and any other mode casts it to LocationSubscription; a mismatched type throws
 * ClassCastException.
 */
package unnamed

import android.location.Location
import kotlinx.coroutines.flow.MutableSharedFlow

class EqualityPredicate(val expected: MutableSharedFlow<Result<Location>>, val mode: Int) : (Any?) -> Boolean {
    override fun invoke(o: Any?): Boolean {
        when (mode) {
            0 -> {
                return (o as RequestBundle).flow == expected
            }
            1 -> {
                return (o as LocationSubscription).flow == expected
            }
            else -> {
                return (o as LocationSubscription).flow == expected
            }
        }
    }
}
