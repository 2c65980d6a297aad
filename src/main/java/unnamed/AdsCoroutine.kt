package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import ru.seltetia.cydera.ui.screens.main.MainPresenter

/**
 * Started by MainPresenter when no unseen ads were cached at the first attach: waits for city
 * settings that bring unseen ads, then shows them once.
 */
class AdsCoroutine(
    private val presenter: MainPresenter,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (AppConfig.flavor == AppFlavor.JUSGO) return
        presenter.citySettingsInteractor.settingsChanges.first { unseenAds().isNotEmpty() }
        presenter.viewState.showPointList(unseenAds())
    }

    /** The cached city's ads not yet marked with their AD_SHOWN_ID_<identifier> preference. */
    private fun unseenAds(): List<AdBanner> =
        presenter.citySettingsInteractor.loadFromCache()?.ads?.filterIsInstance<AdBanner>()?.filter {
            !DefaultPreferences.instance.getBoolean("AD_SHOWN_ID_${it.identifier}", false)
        } ?: emptyList()
}
