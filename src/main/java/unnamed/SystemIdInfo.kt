/*
 * Links a work spec id and its generation to a system id. Equality and hashing use all three
 * fields, so two entries that differ only in generation are different keys.
 */
package unnamed

class SystemIdInfo(val workSpecId: String, val generation: Int, val systemId: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SystemIdInfo) {
            return false
        }
        val info = other as SystemIdInfo
        return if (workSpecId != info.workSpecId) false else generation == info.generation && systemId == info.systemId
    }

    override fun hashCode(): Int {
        return (workSpecId.hashCode() * 31 + generation) * 31 + systemId
    }

    override fun toString(): String {
        return "SystemIdInfo(workSpecId=" + workSpecId + ", generation=" + generation + ", systemId=" + systemId + ')'
    }
}
