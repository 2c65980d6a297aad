package unnamed

/**
 * Holds the device id once it has been read or generated. [INSTANCE] is the lock that
 * AppModule.getOrCreateUuid takes while it reads or stores the id.
 */
class DeviceIdCache private constructor() {
    companion object {
        @JvmField
        val INSTANCE = DeviceIdCache()

        @JvmStatic
        @Volatile
        var uuid: String? = null
    }
}
