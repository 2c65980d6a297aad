/*
 * List item for one pickup action; equality and hash depend only on that action.
 */
package unnamed

class PickupActionItem(val action: PickupAction) : ListItem() {

    override fun equals(other: Any?): Boolean {
        return other is PickupActionItem && other.action == action
    }

    override fun hashCode(): Int {
        return action.hashCode()
    }

    override fun toString(): String {
        return "PickupActionItem(action=$action)"
    }
}
