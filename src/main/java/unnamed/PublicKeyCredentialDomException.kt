/*
 * Exception for a failed get-public-key-credential request caused by a DOM error. Its type string
 * is TYPE_PREFIX followed by the DomError's type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import androidx.credentials.exceptions.domerrors.DomError
import androidx.credentials.exceptions.publickeycredential.GetPublicKeyCredentialException

/**
 * Thrown when a get public key flow fails with a DOM error.
 */
class PublicKeyCredentialDomException : GetPublicKeyCredentialException {
    /**
     * Constructor for the subtype DOMException.
     */
    constructor(
        domError: DomError,
        errorMessage: String?
    ) : super(
        checkType(TYPE_PREFIX + domError.type),
        errorMessage
    )

    companion object {
        private const val TYPE_PREFIX =
            "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/"

        const val DEFAULT_CODE: Int = 0

        const val NO_CODE: Int = 0

        // Rejects an empty type string with IllegalArgumentException.
        private fun checkType(type: String): String {
            require(type.length > 0) { "type must not be empty" }
            return type
        }
    }
}
