/*
 * A serialization error that carries the list of missing fields.
 */
package unnamed

import kotlinx.serialization.SerializationException

class MissingFieldsException(val missingFields: List<Any>, s: String?, cause: MissingFieldsException?) : SerializationException(s, cause)
