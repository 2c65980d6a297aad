package unnamed

import java.io.File

import okhttp3.Request

/**
 * The meaning of primary and secondary depends on kind. Each method casts them for one kind only,
 * so calling it on a holder built for another kind fails the cast.
 */
class TaggedHolder {
    @JvmField val kind: Int

    @JvmField var primary: Any?

    @JvmField var secondary: Any?

    constructor(kind: Int, primary: Any?, secondary: Any?) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * Kind 3 holds the key and default for getDebugFlag and setDebugFlag; registry is not used.
     */
    constructor(registry: FlagRegistry, key: String, defaultValue: Boolean?) : this(3, key, defaultValue) {
        this.primary = key
        this.secondary = defaultValue
    }

    /**
     * Tagged 5
     */
    constructor(preferences: DefaultPreferences, key: String) : this(5, key, preferences)

    /**
     * client is not stored.
     */
    constructor(client: FileDownloader, request: Request, output: File) : this(7, request, output)

    /**
     * For admins and testers, reads the stored override under "DEB_F_" plus the key; otherwise it
     * returns the default (a null default reads as false). Key must be non-null for them.
     */
    fun getDebugFlag(): Boolean {
        val key = primary as String?
        val defaultValue = secondary as Boolean? ?: false
        val interactor = FlagInteractorHolder.interactor
        return if (interactor.isPrivileged()) DefaultPreferences.instance.getFlag("DEB_F_" + key!!, defaultValue) else defaultValue
    }

    fun setDebugFlag(value: Boolean?) {
        val key = primary as String
        // Uses the same key prefix as getDebugFlag, so the value written here is what that method
        // reads.
        DefaultPreferences.instance.putFlag("DEB_F_" + key, value)
    }
}
