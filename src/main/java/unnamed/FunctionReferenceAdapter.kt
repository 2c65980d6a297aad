package unnamed

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * A bound reference to the one-argument method name of receiver, declared in owner or a class
 * above it, in the form a collecting flow takes as its action (kind 4: suspend (T) -> Unit).
 * arity, signature, flags and id are the compiled reference's own data; only name picks the
 * method, which may be private.
 */
class FunctionReferenceAdapter(
    @Suppress("UNUSED_PARAMETER") arity: Int,
    private val receiver: Any,
    owner: Class<*>,
    private val name: String,
    @Suppress("UNUSED_PARAMETER") signature: String,
    @Suppress("UNUSED_PARAMETER") flags: Int,
    @Suppress("UNUSED_PARAMETER") id: Int,
) : suspend (Any?) -> Unit {
    private val method: Method = generateSequence<Class<*>>(owner) { it.superclass }
        .flatMap { it.declaredMethods.asSequence() }
        .firstOrNull { it.name == name && it.parameterCount == 1 }
        ?.apply { isAccessible = true }
        ?: throw NoSuchMethodException("${owner.name}.$name")

    override suspend fun invoke(value: Any?) {
        try {
            method.invoke(receiver, value)
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
    }
}
