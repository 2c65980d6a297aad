/*
 * Describes a primitive serial type by its name a and kind b. It reports zero elements through
 * e(), no annotations and not inline, and c() returns false. Every per-element lookup throws
 * IllegalStateException through error. Equality and hashing use only a and b.
 */
package unnamed

class RK0(serialName: String, kind: OK0) : JZ0 {

    @JvmField
    val a: String = serialName

    @JvmField
    val b: OK0 = kind

    override fun a(): String = a

    override fun c(): Boolean = false

    /**
     * Lookup by name throws as well, since with e() reporting 0 there is no element to find.
     */
    override fun d(name: String): Int = error("Primitive descriptor does not have elements")

    override fun e(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is RK0) {
            return false
        }
        return a == other.a && b == other.b
    }

    override fun f(index: Int): String = error("Primitive descriptor does not have elements")

    override fun g(index: Int): List<Annotation> = error("Primitive descriptor does not have elements")

    override val annotations: List<Annotation>
        get() = emptyList()

    override val kind: vS1
        get() = b

    override fun h(index: Int): JZ0 = error("Primitive descriptor does not have elements")

    /**
     * Here 31 multiplies b's hash, not a's. Changing that order alters the hash values but keeps
     * them consistent with equals, which compares the same two fields.
     */
    override fun hashCode(): Int = a.hashCode() + 31 * b.hashCode()

    override fun i(index: Int): Boolean = error("Primitive descriptor does not have elements")

    override val isInline: Boolean
        get() = false

    override fun toString(): String = "PrimitiveDescriptor($a)"
}
