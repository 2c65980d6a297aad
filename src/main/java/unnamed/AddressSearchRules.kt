package unnamed

/**
 * What the address search takes from the city settings: the settings themselves (the search
 * sources) and the current city's base language, which the geocoder is asked for besides the
 * user's.
 */
class AddressSearchRules(val citySettingsInteractor: CitySettingsManager) {

    fun getExtraLanguage(): String? = citySettingsInteractor.getCurrentCity()?.language
}
