/*
 * A property reference whose value is the bound receiver's simple class name.
 */
package unnamed

import kotlin.jvm.internal.PropertyReference0Impl

class ReceiverClassNameProperty(
    receiver: Any?,
    owner: Class<*>?,
    name: String?,
    signature: String?,
    flags: Int
): PropertyReference0Impl(receiver, owner, name, signature, flags) {
    override fun get(): Any {
        // Read on each call, so it reflects the receiver's runtime class.
        return receiver.javaClass.simpleName
    }
}
