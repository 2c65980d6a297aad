/*
 * An AuthorizationState that wraps an EventHolder and prints as that holder.
 */
package unnamed

class DataHolderEvent(@JvmField val data: EventHolder) : AuthorizationState() {
    override fun toString(): String {
        return data.toString()
    }
}
