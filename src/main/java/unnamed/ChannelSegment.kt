/*
 * Keeps a fixed block of mm.b slots in one atomic array, with an element cell and a state cell for
 * each slot. Slot states change by compare-and-set, and the element cell is cleared once a slot
 * reaches a final state.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceArray
import kotlin.coroutines.CoroutineContext

internal class ChannelSegment(id: Long, prev: ChannelSegment?, private val e: km?, pointers: Int) : aZ0(id, prev, pointers) {
    // Each slot takes two cells: the element at 2 * index and its state at 2 * index + 1.
    private val f: AtomicReferenceArray<Any?> = AtomicReferenceArray<Any?>(mm.b * 2)

    override fun g(): Int {
        return mm.b
    }

    /**
     * An index of mm.b or more selects the upper half and is shifted back into range. Loops until
     * the state is final. pj1 or qj1 states are swapped for mm.j (upper) or mm.k (lower), and the
     * lower case also calls e.J for the slot. mm.g and mm.f are retried, and unknown states throw.
     */
    override fun h(index: Int, context: CoroutineContext) {
        val inUpperHalf = index >= mm.b
        var index: Int = index
        if (inUpperHalf) index -= mm.b
        val s: Any? = this.f.get(index * 2)
        while (true) {
            val state: Any? = this.l(index)
            if (state is pj1 || state is qj1) {
                if (k(index, state, if (inUpperHalf) mm.j else mm.k)) {
                    this.n(index, null)
                    this.m(index, !inUpperHalf)
                    if (inUpperHalf) e!!
                    return
                }
            } else if (state === mm.j || state === mm.k) {
                this.n(index, null)
                if (inUpperHalf) e!!
                return
            } else if (state === mm.g || state === mm.f) {
                continue
            } else if (state === mm.i || state === mm.d || state === mm.l) {
                return
            } else {
                throw IllegalStateException("unexpected state: $state")
            }
        }
    }

    /**
     * Retries while the cell still holds old, so it returns false only when another writer has
     * replaced it.
     */
    fun k(index: Int, old: Any?, update: Any?): Boolean {
        var index: Int = index
        index = index * 2 + 1
        do {
            if (this.f.compareAndSet(index, old, update)) {
                return true
            }
        } while (this.f.get(index) === old)
        return false
    }

    fun l(index: Int): Any? {
        return this.f.get(index * 2 + 1)
    }

    fun m(index: Int, enqueue: Boolean) {
        if (enqueue) {
            // Combines c, scaled by mm.b, with the slot index into one Long for e.J.
            e!!.J(c * mm.b.toLong() + index)
        }
        i()
    }

    fun n(index: Int, element: Any?) {
        this.f.set(index * 2, element)
    }

    fun o(index: Int, state: Any?) {
        this.f.set(index * 2 + 1, state)
    }
}
