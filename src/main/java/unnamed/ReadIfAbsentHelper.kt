/*
 * Builds an ElementMarker for a descriptor whose absent-element callback stores in readable, and
 * returns, whether that element's descriptor is nullable, so readable holds the latest answer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.internal.CoreFriendModuleApi::class)

package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.internal.ElementMarker

internal class ReadIfAbsentHelper(descriptor: SerialDescriptor) {

    var readable = false

    val reader: ElementMarker = ElementMarker(descriptor, ::readIfAbsent)

    private fun readIfAbsent(descriptor: SerialDescriptor, index: Int): Boolean {
        readable = descriptor.getElementDescriptor(index).isNullable
        return readable
    }
}
