/*
 * Base for the nodes of a doubly linked list whose next and prev links change through atomic field
 * updaters, so threads can unlink nodes without locks. unlink splices this node out by joining its
 * nearest live predecessor to its nearest live successor, and it retries while either end is
 * removed meanwhile.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

abstract class LinkedNode(prev: ListSegment?) {
    @Volatile
    private var `_next$volatile`: Any? = null

    @Volatile
    private var `_prev$volatile`: Any? = prev

    val next: LinkedNode?
        get() {
            val n = NEXT_UPDATER[this]
            // The CLOSED marker in next reads as null, the same as the end of the list.
            return if (n === ClosedMarker.CLOSED) null else n as LinkedNode?
        }

    abstract val isRemoved: Boolean
    fun clearPrev() {
        PREV_UPDATER[this] = null
    }

    fun unlink() {
        if (next == null) return
        while (true) {
            // Nearest predecessor that is not removed
            var prev = PREV_UPDATER[this] as LinkedNode?
            while (prev != null && prev.isRemoved) prev =
                PREV_UPDATER[prev] as LinkedNode?
            var aftNext: LinkedNode = next!!
            // The walk stops at the last node even if it is removed, so aftNext may itself be
            // removed.
            while (aftNext.isRemoved) aftNext = aftNext.next ?: break

            // Link aftPrev & aftNext (retry on failure); a cleared prev stays cleared
            while (true) {
                val aftPrev = PREV_UPDATER[aftNext] as LinkedNode?
                if (PREV_UPDATER.compareAndSet(
                        aftNext,
                        aftPrev,
                        if (aftPrev == null) null else prev
                    )
                ) break
            }
            if (prev != null) NEXT_UPDATER[prev] = aftNext
            // A successor or predecessor removed during the splice may leave a link to a dead
            // node, so the splice is redone.
            if (aftNext.isRemoved && aftNext.next != null) continue
            if (prev != null && prev.isRemoved) continue
            return
        }
    }

    companion object {
        @JvmField
        val NEXT_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(
                LinkedNode::class.java,
                Any::class.java,
                "_next\$volatile"
            )

        @JvmField
        val PREV_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(
                LinkedNode::class.java,
                Any::class.java,
                "_prev\$volatile"
            )
    }
}
