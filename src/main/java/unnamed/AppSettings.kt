package unnamed

import android.content.Context

class AppSettings(context: Context) : AppPreferences(context) {
    /**
     * Был ли показан онбординг
     */
    var isOnboardingShown by BooleanPref(this, offerInitCityKey, false)

    /**
     * Был ли показан диалог с выбором первоначального города
     */
    var isOfferToSelectInitCityShown by BooleanPref(this, migrateOldKey, false)

    var promoPopupHeight by MultiModeHolder(this, promoPopupKey, 0)

    /** The promo popup's height under the name OptionsPopup reads and writes it by. */
    var tariffPopupHeight: Int
        get() = promoPopupHeight
        set(value) {
            promoPopupHeight = value
        }

    /**
     * Migration flags use fixed literal keys that do not depend on keyIndex.
     */
    var isMigrateOldPrefsOk by BooleanPref(this, "mgrtoldprok", false)

    var isMigrateOldLastPaymentOk by BooleanPref(this, "mgrtstp1", false)

    var isMigrateOldBusinessCardsArgsOk by BooleanPref(this, "mgrtstp2", false)

    var isMigrateOldRegionOk by BooleanPref(this, "mgrtstp3", false)

    var isMigrateOldFixedOptionsOk by BooleanPref(this, "mgrtstp4", false)

    /** Set once the main screen has explained a denied location permission; it explains it only once. */
    var locationDeniedDialogShown by BooleanPref(this, "lcdndsh", false)

    companion object {
        // порядковый номер, передаваемый при построении каждого ключа
        private var keyIndex = 0

        // keyIndex is incremented before each call, so these keys get indexes 1 to 5 in
        // declaration order. Reordering or inserting a key changes the index passed to every later
        // key.
        private val onboardingShownKey = indexedKey(++keyIndex, "trck_")

        private val offerInitCityKey = indexedKey(++keyIndex, "ionsw_")

        private val offerInitCityPrefName = indexedKey(++keyIndex, "gpnsfo_")

        private val migrateOldKey = indexedKey(++keyIndex, "otsics_")

        private val promoPopupKey = indexedKey(++keyIndex, "ppch_")
    }
}
