/*
 * Loads a phone number for a city through AsteriskCallRequests on the IO scope, letting callers
 * for the same city share one in-flight request. When a successful response carries no message, it
 * falls back to the city's configured number. resolveFieldName supplies that number from the
 * current city if its id matches, and otherwise from RemoteConfigManager.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class DriverInfoLoader(
    val settings: CitySettingsManager,
    val crossSettings: RemoteConfigManager,
    val repository: AsteriskCallRequests
) {
    val scope = CoroutineScope(DispatcherProvider.newJob() + IoDispatcher.io)
    var pendingRequest: kotlinx.coroutines.Deferred<StringResult>? = null
    private var pendingCityId: Int? = null

    suspend fun fetchWithFallback(cityId: Int, requestedAt: Long): StatusMessageResult {
        // запускаем новый запрос или переиспользуем текущий
        var request = pendingRequest
        // Only an active request for the same city is reused. A finished request, or one for
        // another city, is replaced, so a call for city 5 followed by one for city 7 starts two
        // requests.
        if (request?.isActive != true || pendingCityId != cityId) {
            request = scope.async { repository.setAsteriskCallType(cityId, requestedAt) }
            pendingRequest = request
            pendingCityId = cityId
        }
        val fetch = request!!.await()

        // при успехе берём номер из ответа, а если его нет — номер водителя из настроек города
        val phone = if (fetch.isSuccessful()) {
            fetch.message.takeIf { !it.isNullOrEmpty() }
                ?: resolveFieldName(OperatorPhoneKey.DRIVER, cityId)
        } else {
            // On failure no fallback number is looked up, but status and error are still passed
            // through.
            null
        }
        return StatusMessageResult(
            status = fetch.status,
            data = fetch.error,
            message = phone
        )
    }

    // вспомогательный доступ к значению из RemoteConfig/CitySettings для нужного supKey и cityId
    fun resolveFieldName(supKey: OperatorPhoneKey, cityId: Int): String? {
        val city = settings.getCurrentCity()?.takeIf { it.id == cityId } ?: crossSettings.getEntry(cityId)
        return when (supKey) {
            OperatorPhoneKey.OPERATOR -> city?.operatorPhone
            OperatorPhoneKey.DRIVER   -> city?.operatorPhone
            OperatorPhoneKey.BK       -> city?.bkPhone
            OperatorPhoneKey.OKK      -> city?.okkPhone
        }
    }
}
