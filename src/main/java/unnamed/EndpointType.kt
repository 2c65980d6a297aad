package unnamed

/**
 * Where an endpoint came from. [code] is what the last working server ("lsrv") stores as its
 * fifth field; an unknown stored code reads back as UNKNOWN.
 */
enum class EndpointType(val code: Int) {
    UNKNOWN(0),
    MAIN(1),
    REGION(2),
    ADDITIONAL(3),
    FALLBACK(4)
}
