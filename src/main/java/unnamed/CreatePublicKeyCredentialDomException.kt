@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import androidx.credentials.exceptions.domerrors.DomError
import androidx.credentials.exceptions.publickeycredential.CreatePublicKeyCredentialException

/**
 * A [CreatePublicKeyCredentialException] whose type is the DOM exception credential type followed by the type of [DomError].
 */
class CreatePublicKeyCredentialDomException(
    domError: DomError,
    message: String?,
) : CreatePublicKeyCredentialException(
    type = "androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/" + domError.type,
    errorMessage = message
) {

    /**
     * Construction throws IllegalArgumentException when the resulting type is empty.
     */
    init {
        require(type.isNotEmpty()) { "type must not be empty" }
    }

    companion object {
        const val ERROR_CODE = 0
        const val ERROR_SUBCODE = 0
    }
}
