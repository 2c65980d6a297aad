/*
 * Pairs an optional name with a callback that takes a nullable value.
 */
package unnamed

class NamedCallback<T>(val name: String?, val callback: (T?) -> Unit)
