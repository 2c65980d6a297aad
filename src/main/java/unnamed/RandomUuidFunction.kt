/*
 * No-argument function reference whose invoke returns a new random UUID on each call. RANDOM_UUID
 * is a shared instance that names UUID.randomUUID as its target.
 */
package unnamed

import java.util.UUID

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

class RandomUuidFunction(
    arity: Int,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : FunctionReferenceImpl(arity, owner, name, signature, flags), Function0<Any?> {
    public override fun invoke(): UUID {
        // Per the JDK, this is a version 4 UUID from a cryptographically strong generator.
        val uuid = UUID.randomUUID()
        return uuid
    }

    companion object {
        @JvmField
        val RANDOM_UUID: RandomUuidFunction = RandomUuidFunction(
            0,
            UUID::class.java,
            "randomUUID",
            "randomUUID()Ljava/util/UUID;",
            0
        )
    }
}
