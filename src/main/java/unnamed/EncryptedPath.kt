/*
 * Pairs a RequestType, kept as a plain Enum, with its encryption level read once at construction.
 */
package unnamed

class EncryptedPath(
    path: RequestType,
) {
    val path: Enum<*> = path
    val _encryption: ConsentLevel = path.encryption
}
