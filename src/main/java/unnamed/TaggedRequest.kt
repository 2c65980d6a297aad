package unnamed

/** OkHttp tag of a hand-built request: the name it is logged by and its body for the log and cache key. */
class TaggedRequest(val tag: String, val requestBody: String?) {
    override fun toString(): String = tag
}
