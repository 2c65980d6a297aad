/*
 * Since kind is always 1, toString gives the simple class name and hashCode hashes that name.
 */
package unnamed

abstract class KindedObject {
    val kind: Int = 1

    override fun hashCode(): Int = when (kind) {
        1 -> toString().hashCode()
        else -> super.hashCode()
    }

    override fun toString(): String = when (kind) {
        1 -> this::class.simpleName!!
        else -> super.toString()
    }
}
