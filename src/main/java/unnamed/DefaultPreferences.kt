/*
 * Keeps the app's preferences in a PrefsStore of kind 1, reached through the single shared
 * `instance` in the companion. The camera location is saved as two float keys and read back with a
 * default. That default is the active service's center location, or a flavor default when no
 * service is found. The companion binds flag, date-map, last-ask and accessor holders to that same
 * instance, each under its own key or mode. It also lists a set of key names in `preferenceKeys`.
 */
package unnamed

class DefaultPreferences(kind: Int) : PrefsStore(kind) {

    /**
     * The default is resolved on every call, looking up the service by the current service id.
     * Each coordinate is then read separately, so a stored latitude can pair with a default
     * longitude if only one key exists.
     */
    fun loadCameraLocation(): GeoPoint2 = (InteractorHolder.interactor.findServiceById(ActiveServiceTracker.currentServiceId)?.centerLocation
            ?: when {
                AppConfig.flavor == AppFlavor.AVTOFLOT -> DefaultLatLng.AVTOFLOT
                else -> DefaultLatLng.DEFAULT
            }).let { default ->
        GeoPoint2(getDouble("LAST_CAMERA_LOCATION_LAT", default.latitude.toFloat()), getDouble("LAST_CAMERA_LOCATION_LNG", default.longitude.toFloat()))
    }

    /**
     * Both coordinates are written as Float, so stored positions keep only Float precision (about
     * seven significant digits).
     */
    fun saveCameraLocation(loc: GeoPoint2) {
        putFloat("LAST_CAMERA_LOCATION_LAT", loc.latitude.toFloat())
        putFloat("LAST_CAMERA_LOCATION_LNG", loc.longitude.toFloat())
    }

    /** Set once the flash-call permission hint has been shown, so sign-in shows it only once. */
    var callsPreferencesAccepted: Boolean
        get() = getBoolean("TEMP_CALLS_PERMISSION_HINT_SHOWN", false)
        set(value) {
            putBoolean("TEMP_CALLS_PERMISSION_HINT_SHOWN", value)
        }

    companion object {
        /**
         * Companion properties initialize in declaration order, and every holder below takes
         * `instance` as an argument, so `instance` must stay declared first or the holders would
         * receive null.
         */
        @JvmField
        val instance = DefaultPreferences(1)

        /**
         * A fixed set of key names. It does not include the camera-location keys, the hint key, or
         * the keys of the holders declared below.
         */
        @JvmField
        val preferenceKeys: Set<String> = setOf(
                "CITY_ID",
                "SERVICE_TYPE",
                "USER_FIXED_OPTIONS_IDS",
                "USER_LAST_PAYMENT_TYPE_INT",
                "USER_LAST_PAYMENT_TYPE_CARD_ID",
                "USER_LAST_SELECTED_TYPE_AUTO_ID",
                "USER_PHONE_NUMBER",
                "USER_PHONE_NUMBER_FORMATTED",
                "USER_NAME",
                "USER_EMAIL",
                "USER_CODE",
                "USER_IS_REGISTERED",
                "USER_ID",
                "GCM_TOKEN_LAST_SEND_TO_SERVER_TIME",
                "GCM_LAST_TOKEN",
                "TEMP_LAST_SHOWN_ACTIVE_ORDERS_TIMESTAMP",
                "TEMP_LAST_SHOWN_RADAR_TIMESTAMP",
                "TEMP_ONBOARDING_SHOWN",
                "TEMP_GOOGLE_PAY_NOTICE_SHOWN_FOR_ORDER",
                "TEMP_WAS_OFFER_TO_SELECT_INITIAL_CITY",
                "TEMP_PROMO_POPUP_HEIGHT",
                "TEMP_FIRST_APP_LAUNCH",
                "MIGRATION_LAST_PAYMENT_DONE",
                "MIGRATION_BUSINESS_CARDS_DONE",
                "MIGRATION_REGION_DONE",
                "MIGRATION_FIXED_OPTIONS_DONE",
                "DEVICE_UUID"
        )

        @JvmField
        val promoCodeAddedFlag = FlagHolder(instance, "TEMP_NEW_PROMO_CODE_ADDED")

        @JvmField
        val promoCodeMessageShownFlag = FlagHolder(instance, "TEMP_NEW_PROMO_CODE_MESSAGE_SHOWN")

        @JvmField
        val addEmailDialogLastShown = MapWithDateHolder(instance, "LAST_TIME_SHOW_ADD_EMAIL_DIALOG")

        @JvmField
        val offerFranchLastShown = MapWithDateHolder(instance, "LAST_TIME_SHOW_OFFER_FRANCH")

        @JvmField
        val locationPermissionLastAsk = LastAskTimeHolder(instance, "PERMISSION_LOCATION_LAST_ASK_ACCESS_TIME")

        @JvmField
        val postNotificationPermissionLastAsk = LastAskTimeHolder(instance, "PERMISSION_POST_NOTIFICATION_LAST_ASK_ACCESS_TIME")

        @JvmField
        val modeOneAccessor = PrefsModeAccessor(instance, 1)

        @JvmField
        val preferencesSection = PreferencesSection(instance)

        @JvmField
        val preferencesBlock = PreferencesBlock(instance)

        @JvmField
        val preferencesPart = PreferencesPart(instance)

        @JvmField
        val modeZeroAccessor = PrefsModeAccessor(instance, 0)

        @JvmField
        val analyticsFirstAppLaunch = FlagHolder(instance, "ANALYTICS_FIRST_APP_LAUNCH")
    }

}
