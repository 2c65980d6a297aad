// Stand-in for the app store SDK's install failure (ru.rustore.sdk.appupdate.errors.RuStoreInstallException).
package ru.rustore.sdk.appupdate.errors

class RuStoreInstallException(val code: Int) : RuntimeException("install failed with code $code")
