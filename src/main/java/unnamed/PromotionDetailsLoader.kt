/*
 * Loads one promotion by its request id and fills the details screen of
 * SitePromotionDetailsActivity with it. The company, date range and description are each shown
 * with their text or hidden. A failed or empty result returns early and leaves every view as it
 * was.
 */
package unnamed

import android.view.View
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.screens.promotions.SitePromotionDetailsActivity

class PromotionDetailsLoader(
    val activity: SitePromotionDetailsActivity,
    val promotionRequest: PromotionRequest
) {

    suspend fun load() {
        val dateFormat = activity.dateFormat
        val interactor = activity.promotionsInteractor
        // Runs the load block on the interactor's background dispatcher and suspends until it
        // finishes; the value it returns is cast to PromotionResult.
        val result = CoroutineUtils.runIn(
            interactor.dispatchers.background,
            LoadPromotionBlock(interactor, promotionRequest.id, null)
        ) as PromotionResult
        if (!result.isOk())
            return
        // A successful result without a payload also returns here.
        val promotion = result.payload ?: return
        val binding = activity.binding

        // The server may send the literal text "null" instead of an empty company
        if (promotion.company.isNotEmpty() && promotion.company != "null") {
            binding.companyView.visibility = View.VISIBLE
            binding.companyView.text = activity.getString(R.string.site_promotion_company, promotion.company)
        } else {
            activity.binding.companyView.visibility = View.GONE
        }

        val startDate = promotion.startDate
        val endDate = promotion.endDate
        // Both dates are needed; with only one, the time line is hidden. Both dates are formatted
        // in the city time zone.
        if (startDate != null && endDate != null) {
            activity.binding.viewTvTime.visibility = View.VISIBLE
            activity.binding.viewTvTime.text = activity.getString(
                R.string.site_promotion_dates,
                dateFormat.formatCalendar(startDate, activity.timezoneProvider.getCityTimeZone()),
                dateFormat.formatCalendar(endDate, activity.timezoneProvider.getCityTimeZone())
            )
        } else {
            activity.binding.viewTvTime.visibility = View.GONE
        }

        val description = promotion.description
        // An empty description hides the view instead of showing a blank line.
        if (description.isNotEmpty()) {
            activity.binding.viewTvDescription.visibility = View.VISIBLE
            activity.binding.viewTvDescription.text = description
        } else {
            activity.binding.viewTvDescription.visibility = View.GONE
        }
    }

}
