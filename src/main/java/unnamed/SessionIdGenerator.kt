/*
 * Creates one session id at construction from the injected UUID supplier; the clock, a counter
 * starting at -1 and a listener are stored alongside it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package unnamed

import com.google.firebase.sessions.TimeProvider
import com.google.firebase.sessions.WallClock

import java.util.UUID

class SessionIdGenerator(
    private val timeProvider: TimeProvider = WallClock,
    private val uuidGenerator: () -> UUID = UUID::randomUUID
) {
    private val id = generateId()
    private var counter = -1
    private var listener: SessionDetails? = null

    /**
     * A standard 36-character UUID string loses its four dashes, leaving 32 hex digits.
     */
    private fun generateId() =
        uuidGenerator().toString().replace("-", "").lowercase()
}
