/*
 * Fixed-size stack of reusable objects: release and push add to the top, acquire takes from the
 * top. Size counts filled slots, and every slot at or above size is kept null. With capacity 2,
 * releasing a then b and calling acquire returns b.
 */
package unnamed

import androidx.constraintlayout.core.widgets.ConstraintAnchor
import androidx.core.util.Pools.Pool

open class InstancePool : Pool<Any> {
    private val items: Array<Any?>
    private var size = 0

    /**
     * The no-argument constructor uses a capacity of 256.
     */
    constructor(maxSize: Int) {
        if (maxSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }
        items = arrayOfNulls(maxSize)
    }

    constructor() {
        items = arrayOfNulls(256)
    }

    /**
     * Unlike release, push does no duplicate check and silently drops the value when the pool is
     * full.
     */
    open fun push(anchor: ConstraintAnchor?) {
        if (size < items.size) {
            items[size] = anchor
            size++
        }
    }

    override fun acquire(): Any? {
        if (size > 0) {
            // The freed slot is set to null so the pool keeps no reference to a handed-out object.
            val instance = items[--size]
            items[size] = null
            return instance
        }
        return null
    }

    override fun release(instance: Any): Boolean {
        // The identity scan costs time linear in size and throws if the same instance is released
        // twice.
        if (containsInstance(instance)) {
            throw IllegalStateException("Already in the pool!")
        }
        return if (size < items.size) {
            items[size++] = instance
            true
        } else false
    }

    private fun containsInstance(instance: Any): Boolean {
        for (i in 0 until size) {
            if (items[i] === instance) {
                return true
            }
        }
        return false
    }

}
