/*
 * Describes a host with a three-part version and a type, plus mutable failure and attempt fields;
 * equality and hashing use only host and version, so type, failed and attempts never affect them.
 */
package unnamed

class Endpoint(val host: String, val major:Int, val minor:Int, val revision: Int, val type: EndpointType) {
	var failed = false
	var attempts = 0

	override fun equals(other: Any?): Boolean {
		return other is Endpoint &&
				host == other.host &&
				major == other.major &&
				minor == other.minor &&
				revision == other.revision
	}
	override fun hashCode(): Int {
		var result = host.hashCode()
		result = 31 * result + major
		result = 31 * result + minor
		result = 31 * result + revision
		return result
	}
	override fun toString(): String {
		val safe = if (failed) "⛔" else "👍"
		return "${type} ${host}:(${major}:${minor}):(${revision}) ${safe} $attempts"
	}
}
