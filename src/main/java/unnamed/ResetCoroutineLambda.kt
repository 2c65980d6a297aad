package unnamed

import kotlinx.coroutines.CoroutineScope

class ResetCoroutineLambda(val owner: TariffManager) {

    suspend operator fun invoke(flow: CoroutineScope) {
        var prefs = owner.prefs
        // Overwrites the saved last tariff id with -1.
        prefs.lastTariffId = -1
    }
}
