package unnamed

import android.content.Context

/**
 * Holds the application [context] for the credential and token helpers that are built over it;
 * [kind] tells which helper it was made for (1 credentials, 4 the FCM token).
 */
class CredentialProviderRegistry(val context: Context, val kind: Int)
