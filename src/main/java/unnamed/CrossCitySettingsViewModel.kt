/*
 * A view model that only holds a RemoteConfigManager and adds no behavior.
 */
package unnamed

internal class CrossCitySettingsViewModel(
	val crossCitySettingsInteractor: RemoteConfigManager
) : ResponseParser() {

}
