/*
 * Serializes any List as a kotlinx list structure, writing each element through elementSerializer
 * at its position, and reads one back into a new ArrayList. The descriptor wraps the element
 * descriptor, so formats treat the value as an ordinary list.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.listSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class ArrayListSerializer<T>(val elementSerializer: KSerializer<T>) : KSerializer<List<T>> {

    override val descriptor: SerialDescriptor = listSerialDescriptor(elementSerializer.descriptor)

    override fun deserialize(decoder: Decoder): List<T> {
        return ArrayList<T>().apply {
            // The list is still empty here, so index is 0 and each element goes in at the index
            // the decoder reports.
            val index = this.size
            val composite = decoder.beginStructure(descriptor)
            while (true) {
                val i = composite.decodeElementIndex(descriptor)
                // -1 is the decoder's end-of-structure signal.
                if (i == -1) break
                add(index + i, composite.decodeSerializableElement<T>(descriptor, index + i, elementSerializer, null))
            }
            composite.endStructure(descriptor)
        }
    }

    override fun serialize(encoder: Encoder, value: List<T>) {
        val size = value.size
        val composite = encoder.beginStructure(descriptor)
        val iterator = value.iterator()
        repeat(size) {
            composite.encodeSerializableElement(descriptor, it, elementSerializer, iterator.next())
        }
        composite.endStructure(descriptor)
    }
}
