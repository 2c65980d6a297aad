package unnamed

class CredentialOptionList(val credentialOptions: List<PasswordCredentialRequest>) {
    init {
        // An empty list fails at construction with IllegalArgumentException.
        require(credentialOptions.isNotEmpty()) { "credentialOptions should not be empty" }
        if (credentialOptions.size > 1) {
            // Every option is visited, but none is rejected here
            for (option in credentialOptions) {
            }
            for (option in credentialOptions) {
            }
        }
    }
}
