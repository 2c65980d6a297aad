/*
 * An authorization state with a flag and a code; toString leaves the code out.
 */
package unnamed

class AuthorizationStateChanged(
    val authorized: Boolean,
    val code: String
) : AuthorizationState() {

    override fun toString(): String =
        "AuthorizationStateChanged authorized=$authorized"
}
