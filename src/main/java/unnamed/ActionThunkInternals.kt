package unnamed

/*
 * Library-internal kinds moved out of ActionThunk: kinds 3 and 4 are okhttp's HTTP/2 reader
 * (Http2Connection.ReaderRunnable), kind 5 kotlinx.serialization's map of alternative JSON names,
 * kind 10 okhttp's RealWebSocket, all through the libraries' obfuscated internals. Nothing in the
 * app builds these kinds. This file stays out of the build (rule 3 on left-out.txt).
 * Kind 9 (a phone-book contact action) is app code that nothing builds; its PreferenceEdit and
 * PredicateLambda stand nowhere in the tree, so it waits here too.
 */

import kotlin.jvm.internal.Ref
import okhttp3.internal.http2.Http2Connection
import okhttp3.internal.http2.Http2Stream
import okhttp3.internal.ws.RealWebSocket
import ru.seltetia.cydera.ui.activities.PhoneBookActivity

fun ActionThunk.invokeLibrary(): Any {
        return when (this.type) {
            3 -> Http2Connection.ReaderRunnable.b(this.first as Http2Connection, this.second as Http2Stream)
            4 -> Http2Connection.ReaderRunnable.a(this.first as Http2Connection, this.second as Ref.ObjectRef<*>)
            5 -> {
                val descriptor = this.first as JZ0
                val json = this.second as Qc0
                // Maps each alternative name to the index of the element that declares it.
                // LinkedHashMap keeps the declaration order.
                val names: MutableMap<String, Int> = LinkedHashMap()
                ad0.a(json, descriptor)
                for (i in 0 until descriptor.e()) {
                    // Only a single Zc0 annotation counts. If there are none, or more than one,
                    // the element contributes no names.
                    val jsonNames = (descriptor.g(i) as Iterable<*>).filterIsInstance<Zc0>().singleOrNull()
                    if (jsonNames != null) {
                        for (name in jsonNames.names) {
                            val entity = if (descriptor.kind == MZ0.c) "enum value" else "property"
                            // A name repeated across elements, or within one element, throws UnknownFieldException
                            // naming both owners.
                            if (names.containsKey(name)) {
                                throw UnknownFieldException(
                                    "The suggested name '" + name + "' for " + entity + " " + descriptor.f(i) +
                                        " is already one of the names for " + entity + " " +
                                        descriptor.f(names.getValue(name)) + " in " + descriptor
                                )
                            }
                            names[name] = i
                        }
                    }
                }
                // An empty result is returned as emptyMap rather than the empty LinkedHashMap.
                if (names.isEmpty()) emptyMap<String, Int>() else names
            }
            9 -> {
                val h = this.first as PhoneContact
                val activity = this.second as PhoneBookActivity
                val c1 = h.numberHash
                // Stores value 1 under the contact's number hash. The contact is then removed from
                // the list and the list redrawn.
                PreferenceStore.update(PreferenceEdit(c1, 1))
                activity.contacts.removeAll(PredicateLambda(h, 14))
                activity.refreshList()
                Unit
            }
            10 -> RealWebSocket.d(this.first as Ref.ObjectRef<*>, this.second as Ref.ObjectRef<*>)
            else -> throw UnsupportedOperationException("ActionThunk($type)")
        }
}
