package unnamed

/**
 * The runtime permissions that sign-in by flash call asks for: the first two let the app see the
 * incoming call, the storage ones are skipped on Android 13 and later.
 */
object StoragePermissions {
    @JvmField
    val PERMISSIONS = arrayOf(
        "android.permission.READ_PHONE_STATE",
        "android.permission.READ_CALL_LOG",
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE"
    )

    val permissions: Array<String>
        get() = PERMISSIONS
}
