package unnamed

class SaveIntSettingLambda(
        private val owner: TariffManager,
        private val value: Int
) {
    suspend fun invoke() {
        // Writes under the first property of `TariffIdPrefs.properties`, so that entry decides
        // which stored key changes.
        owner.prefs.lastTariffIdPrefs.setValue(TariffIdPrefs.properties[0], value)
    }
}
