// Stand-in for the app store SDK's error mapping (ru.rustore.sdk.appupdate.errors.RemoteProviderErrors): turns a store's error code and text into an exception.
package ru.rustore.sdk.appupdate.errors

object RemoteProviderErrors {

    /** The store's failure, with its code and description kept. */
    class RemoteProviderException(val code: Int, description: String) : RuntimeException(description)

    @JvmStatic
    fun toRuStoreException(code: Int, description: String): RuntimeException =
        RemoteProviderException(code, description)
}
