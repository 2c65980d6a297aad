package unnamed

/**
 * How a request's parameters go out: NO as plain form fields, TURNOVERS as one "*" field
 * (TextCodec.encodeString2 of the query), AES as cr_key + cr_data with the negotiated key.
 */
enum class ConsentLevel {
    NO,
    TURNOVERS,
    AES
}
