/*
 * Pairs an integer code with an untyped, read-only configuration map.
 */
package unnamed

class ConfigHolder(val code: Int, val config: Map<*, *>) {
}
