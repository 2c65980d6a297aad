/*
 * A hash key made of a numeric id and a ServiceType compared by reference.
 */
package unnamed

class ServiceKey(val serviceId: Int, val service: ServiceType) {
    override fun equals(other: Any?): Boolean {
        // The service must be the same instance; an equal but separate ServiceType does not match.
        return other is ServiceKey && serviceId == other.serviceId && service === other.service
    }

    override fun hashCode(): Int {
        // Identity hashing agrees with the reference check in equals.
        return 31 * serviceId + System.identityHashCode(service)
    }
}
