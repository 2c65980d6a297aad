package unnamed

import ru.seltetia.cydera.ui.screens.favorite.add.OrderTemplateActivity
import ru.seltetia.cydera.ui.screens.favorite.add.OrderTemplatePresenter

// OrderTemplateClickListener's names for the order template screen's rent-time row.

/** The screen the adapter belongs to. */
val OrderTemplateAdapter.fragment: OrderTemplateActivity get() = context

fun OrderTemplateActivity.orderPresenter(): OrderTemplatePresenter = presenter

var OrderTemplatePresenter.hasChanges: Boolean
    get() = changed
    set(value) { changed = value }

/** The truck rent-time limits of the template's tariff. */
fun OrderTemplatePresenter.resolveOptions(tariffId: Int): TariffTimeFilter = getTruckLimits(tariffId)

fun OrderTemplatePresenter.buildOrderItems(): OptionsViewData = buildViewState()

/** The tariff the rent-time limits are looked up by. */
val FavoriteTemplate.optionSet: Int get() = tariffId

/** The template's rent time. */
val FavoriteTemplate.optionIndex: Int get() = rentTime

/**
 * The copy the rent-time row makes: a clear bit 9 of [mask] (the rent time's field) takes
 * [rentTime]; every other field is kept, as the row's mask 65023 keeps them.
 */
@Suppress("UNUSED_PARAMETER")
fun FavoriteTemplate.Companion.copyOf(
    template: FavoriteTemplate, a1: Any?, a2: Any?, a3: Int, a4: Any?, a5: Any?, a6: Any?, a7: Any?,
    rentTime: Int, a9: Any?, a10: Int, mask: Int
): FavoriteTemplate = if (mask and (1 shl 9) == 0) template.copy(rentTime = rentTime) else template
