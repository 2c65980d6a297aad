package unnamed

import java.util.Calendar

/** The details of one site promotion, as its details screen shows them. */
class PromotionDetails(
    val id: String,
    val title: CharSequence,
    val subtitle: CharSequence,
    val image: UrlCacheKey?,
    val company: String,
    val startDate: Calendar?,
    val endDate: Calendar?,
    val description: String,
)
