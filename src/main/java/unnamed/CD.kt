/*
 * Coroutine context element carrying the string a; every instance shares the companion key b, so a
 * context holds at most one of them.
 */
package unnamed

import kotlin.coroutines.AbstractCoroutineContextElement

class CD(val a: String) :
    AbstractCoroutineContextElement(b) {

    companion object {
        @JvmField
        val b = BD()
    }

    /**
     * Two elements are equal only when their a strings match.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is CD) return false
        if (a != o.a) return false
        return true
    }

    override fun hashCode(): Int {
        return a.hashCode()
    }

    override fun toString(): String =
        "CoroutineName($a)"
}
