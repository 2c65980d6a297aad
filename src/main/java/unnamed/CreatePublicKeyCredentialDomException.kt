package unnamed

/**
 * A [TypedException2] whose type is the DOM exception credential type followed by the code of [ErrorCode2].
 */
class CreatePublicKeyCredentialDomException(
    domError: ErrorCode2,
    message: String?,
) : TypedException2(
    type = "androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/" + domError.code,
    message = message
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
