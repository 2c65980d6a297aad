package unnamed

import java.util.UUID

class SessionIdGenerator(
    private val timeProvider: TimeProvider = currentMillis,
    private val uuidGenerator: () -> UUID = UUID::randomUUID
) {
    /**
     * Fixed once per instance.
     */
    private val id = generateId()
    private var counter = -1
    private var listener: SessionDetails? = null

    /**
     * The 36-character UUID minus its four hyphens leaves 32 lowercase hex characters.
     */
    private fun generateId() =
        uuidGenerator().toString().replace("-", "").lowercase()
}
