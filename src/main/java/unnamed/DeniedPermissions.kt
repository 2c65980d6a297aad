package unnamed

class DeniedPermissions(
    val permanentlyDenied: Map<*, *>
) : UG0() {
    /**
     * Compares this object with another
     * @param other The object to compare with
     * @return true if objects are equal, false otherwise
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeniedPermissions) return false

        // Both equality and hashCode depend only on permanentlyDenied, so equal objects always
        // share a hash.
        return permanentlyDenied == other.permanentlyDenied
    }

    /**
     * Generates hash code based on permanentlyDenied
     * @return Hash code for the object
     */
    override fun hashCode(): Int {
        return permanentlyDenied.hashCode()
    }

    /**
     * Generates string representation
     * @return String representation of the object
     */
    override fun toString(): String {
        // The printed label differs from the property name.
        return "DENIED(isPermanentlyDenied=$permanentlyDenied)"
    }
}
