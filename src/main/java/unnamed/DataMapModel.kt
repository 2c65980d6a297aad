/*
 * Wraps a map as a DataModel whose equality, hash and text all come from that map.
 */
package unnamed

class DataMapModel(val data: MutableMap<*, *>) : DataModel() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DataMapModel) return false
        if (data != other.data) return false
        return true
    }

    override fun hashCode(): Int = data.hashCode()

    override fun toString(): String = data.toString()
}
