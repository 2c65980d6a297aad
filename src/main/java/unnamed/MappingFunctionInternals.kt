package unnamed

/*
 * Library-internal kinds moved out of MappingFunction: kotlinx.coroutines' context-key casts
 * (kind 13, CoroutineDispatcher's key; kind 19, an executor dispatcher's key) and kotlin.time's
 * duration-unit parsing by character (kinds 24 and up). Their obfuscated members are not in the
 * tree and nothing in the app builds these kinds. This file stays out of the build (rule 3 on
 * left-out.txt).
 */

import kotlin.coroutines.CoroutineContext

fun MappingFunction.invokeLibrary(kind: Int, idx: Any?): Any? {
        when (kind) {
            13 -> {
                // A safe cast, so an element of another type gives null.
                val element = idx as CoroutineContext.Element?
                return element as? CoroutineDispatcher2
            }

            19 -> {
                val element = idx as CoroutineContext.Element?
                return element as? ScopedContextElement
            }

            24 -> {
                return kotlin.time.b(idx as Char)
            }

            25 -> {
                return kotlin.time.e(idx as Char)
            }

            26 -> {
                return kotlin.time.c(idx as Char)
            }

            27 -> {
                return kotlin.time.a(idx as Char)
            }

            28 -> {
                return kotlin.time.f(idx as Char)
            }

            else -> {
                // Any kind outside 0..28 lands here.
                return kotlin.time.d(idx as Char)
            }
        }
}
