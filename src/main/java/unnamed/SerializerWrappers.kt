/*
 * Makes a kotlinx serializer accept null. One whose descriptor is already nullable is returned
 * unchanged; any other is wrapped in the library's internal NullableSerializer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.NullableSerializer

object SerializerWrappers {
    @JvmStatic
    fun wrapIfNeeded(serializer: KSerializer<*>): KSerializer<*> {
        if (serializer.descriptor.isNullable) {
            return serializer
        }
        return NullableSerializer(serializer as KSerializer<Any>)
    }
}
