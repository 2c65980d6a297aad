package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class DriverInfoLoader(
    val settings: CitySettingsManager,
    val crossSettings: RemoteConfigManager,
    val repository: AsteriskCallRequests
) {
    val scope = CoroutineScope(nT1.a() + JI.b)
    var pendingRequest: kotlinx.coroutines.Deferred<DriverInfoFetch>? = null

    suspend fun fetchWithFallback(cityId: Int, requestedAt: Long): StatusMessageResult {
        // запускаем новый запрос или переиспользуем текущий
        if (pendingRequest?.isActive != true) {
            pendingRequest = scope.async { repository.load(requestedAt) }
        }
        val fetch = pendingRequest!!.await()

        // при успехе берём номер из ответа, а если его нет — номер водителя из настроек города
        val phone = if (fetch.isSuccessful()) {
            // A null or empty remote value falls back to the city's driver number. A failed fetch
            // yields no number.
            fetch.fromRemoteConfig.takeIf { !it.isNullOrEmpty() }
                ?: resolveFieldName(OperatorPhoneKey.DRIVER, cityId)
        } else {
            null
        }
        return StatusMessageResult(
            success = fetch.success,
            status = fetch.status,
            fromRemoteConfig = phone
        )
    }

    // вспомогательный доступ к значению из RemoteConfig/CitySettings для нужного supKey и cityId
    fun resolveFieldName(supKey: OperatorPhoneKey, cityId: Int): String? {
        // The current city is used only when its id matches. Otherwise the entry for cityId is
        // looked up.
        val city = settings.getCurrentCity()?.takeIf { it.id == cityId } ?: crossSettings.getEntry(cityId)
        return when (supKey) {
            OperatorPhoneKey.OPERATOR -> city?.phoneOperator
            OperatorPhoneKey.DRIVER   -> city?.phoneOperator
            OperatorPhoneKey.BK       -> city?.phoneBk
            OperatorPhoneKey.OKK      -> city?.phoneOkk
        }
    }
}
