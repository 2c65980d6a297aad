/*
 * Serializes a RadarRequest into the given JSON writer with a streaming encoder that starts in
 * object mode.
 */
package unnamed

import ru.alneria.sdk.positioning.radar.internal.RadarRequest

internal fun write(json: Json, writer: InternalJsonWriter, serializer: SerializationStrategy<RadarRequest>, request: RadarRequest) {
    val mode = WriteMode.OBJ
    val encoder = StreamingJsonEncoder(writer, json, mode, arrayOfNulls(WriteMode.entries.size))
    encoder.encodeSerializableValue(serializer, request)
}
