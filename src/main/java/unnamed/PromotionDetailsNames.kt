package unnamed

import android.widget.TextView
import java.util.Calendar
import java.util.TimeZone
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.ui.screens.promotions.SitePromotionDetailsActivity

/*
 * The names PromotionDetailsLoader (the site promotion details screen's load) reads over the live
 * classes.
 */

/** The promotion whose details are asked for: a suggestion item, which carries the id. */
typealias PromotionRequest = SuggestionItem

val SitePromotionDetailsActivity.promotionsInteractor: ScopedRepositoryHolder get() = promoRepository

val SitePromotionDetailsActivity.timezoneProvider: CityTimeZoneProvider get() = cityTimeZoneProvider

/*
 * Binding kind 4 (SitePromotionDetailsActivity): the three text views the activity hands in as
 * infoText, detailsText and noteText. Their ids come in the order company, description, time.
 */
val PhonePickerDialog.companyView: TextView get() = autoMetadata as TextView
val PhonePickerDialog.viewTvDescription: TextView get() = productId as TextView
val PhonePickerDialog.viewTvTime: TextView get() = experimentIdsClear as TextView

/** Runs [block] in [context] and returns its result. */
suspend fun <T> CoroutineUtils.runIn(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
    CoroutineLauncher.runIn(context, block)

fun DateFormatter.formatCalendar(calendar: Calendar, timeZone: TimeZone?): String = format(calendar, timeZone)

/** The details request of one promotion (get_promotion_details), through the holder's repository. */
class LoadPromotionBlock(
    private val interactor: ScopedRepositoryHolder,
    private val id: String,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> PromotionResult {
    override suspend fun invoke(scope: CoroutineScope): PromotionResult = interactor.repository.fetchPromotionDetails(id)
}
