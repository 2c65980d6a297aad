package unnamed

import android.os.Bundle

// Base for password credential requests; sets the auto-select and
// immediately-available flags in the request bundles.
abstract class CredentialRequestBase(
    val credentialData: Bundle,
    val candidateQueryData: Bundle,
    val displayInfo: TypedWrapper
) {
    /**
     * This runs at construction and writes into the caller's bundles. Auto-select is disabled in
     * both bundles, and immediately-available preference is set only in credentialData.
     */
    init {
        credentialData.putBoolean(
            "androidx.credentials.BUNDLE_KEY_IS_AUTO_SELECT_ALLOWED", false
        )
        credentialData.putBoolean(
            "androidx.credentials.BUNDLE_KEY_PREFER_IMMEDIATELY_AVAILABLE_CREDENTIALS",
            true
        )
        candidateQueryData.putBoolean(
            "androidx.credentials.BUNDLE_KEY_IS_AUTO_SELECT_ALLOWED", false
        )
    }
}
