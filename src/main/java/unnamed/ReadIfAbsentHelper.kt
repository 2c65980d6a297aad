package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor

internal class ReadIfAbsentHelper(descriptor: SerialDescriptor) {

    var readable = false

    val reader: ElementReadTracker = ElementReadTracker(descriptor, ::readIfAbsent)

    /**
     * An absent element counts as readable only when nullable. Readable keeps the last answer.
     */
    private fun readIfAbsent(descriptor: SerialDescriptor, index: Int): Boolean {
        readable = descriptor.getElementDescriptor(index).isNullable
        return readable
    }
}
