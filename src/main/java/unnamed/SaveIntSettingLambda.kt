package unnamed

class SaveIntSettingLambda(
        private val owner: TariffManager,
        private val value: Int
) {
    suspend fun invoke() {
        // Writes the last chosen tariff id (TariffIdPrefs.lastTariffId).
        owner.prefs.lastTariffId = value
    }
}
