package unnamed

import android.view.View

/**
 * kind picks the comparison. Each kind casts both arguments to its own type, so passing items of
 * another type throws ClassCastException.
 */
class KindComparator(val kind: Int) : Comparator<Any> {
    companion object {
        val DEFAULT = KindComparator(0)
    }

    override fun compare(a: Any, b: Any): Int {
        return when (kind) {
            0 -> 0
            1 -> compareValues((a as TgfOrder).date.timeInMillis, (b as TgfOrder).date.timeInMillis)
            // b is compared to a, so higher rank comes first.
            2 -> compareValues((b as SortableItem).rank, (a as SortableItem).rank)
            3 -> {
                // Only the leading digits of house count: "12A" gives 12, "A5" gives null, and
                // compareValues puts nulls first.
                val aAnum = (a as TripInfo).details.let { details ->
                    val house = details.house
                    val i = house.indexOfFirst { !it.isDigit() }
                    val houseNum = if (i != -1) house.substring(0, i) else house
                    houseNum.toIntOrNull()
                }
                val bAnum = (b as TripInfo).details.let { details ->
                    val house = details.house
                    val i = house.indexOfFirst { !it.isDigit() }
                    val houseNum = if (i != -1) house.substring(0, i) else house
                    houseNum.toIntOrNull()
                }

                compareValues(aAnum, bAnum)
            }
            4 -> (a as IntArray)[0] - (b as IntArray)[0]
            5 -> compareValues((b as AuctionOrderEntity).createDateLocal.timeInMillis, (a as AuctionOrderEntity).createDateLocal.timeInMillis)
            6 -> {
                // Views with the higher z come first
                val za = ViewApi21.getZ(a as View)
                val zb = ViewApi21.getZ(b as View)
                if (za > zb) -1 else if (za < zb) 1 else 0
            }
            7 -> (a as RankedItem).rank - (b as RankedItem).rank
            // Highlighted items get 1000 extra and the order is descending: highlighted rank 5
            // scores 1005 and beats rank 999.
            8 -> compareValues((b as CardListItem).let { item: CardListItem -> (if (item.available) 1000 else 0) + (item.card?.rank ?: 0) }, (a as CardListItem).let { item: CardListItem -> (if (item.available) 1000 else 0) + (item.card?.rank ?: 0) })
            9 -> compareValues((a as ChatMessage).date.timeInMillis, (b as ChatMessage).date.timeInMillis)
            10 -> compareValues((a as AddressEntity).favoriteAddressId, (b as AddressEntity).favoriteAddressId)
            11 -> {
                val aa = a as ViewEntry
                val bb = b as ViewEntry
                // Items with a recycler come first, then headers, then larger top, then smaller
                // bottom.
                if (aa.recycler == null != (bb.recycler == null)) {
                    return if (aa.recycler != null) -1 else 1
                }

                if (aa.isHeader != bb.isHeader) {
                    return if (aa.isHeader) -1 else 1
                }

                var diff = bb.top - aa.top
                if (diff != 0) return diff

                diff = aa.bottom - bb.bottom
                if (diff != 0) return diff

                0
            }
            // Highest count first.
            12 -> compareValues((b as AddressWithCount).count, (a as AddressWithCount).count)
            13 -> compareValues((a as CityRegion).zone.order, (b as CityRegion).zone.order)
            14 -> {
                // Priority is 8 when the Application class can be loaded, else 3
                val priorityA = try {
                    // Both priorities come from the same lookup and never depend on a or b.
                    Class.forName("android.app.Application", false, DefaultComponentHolder::class.java.classLoader)
                    8
                } catch (e: Exception) {
                    3
                }
                val priorityB = try {
                    Class.forName("android.app.Application", false, DefaultComponentHolder::class.java.classLoader)
                    8
                } catch (e: Exception) {
                    3
                }
                priorityA - priorityB
            }
            15 -> compareValues((a as Promotion).sortKey, (b as Promotion).sortKey)
            16 -> compareValues((a as Promotion).sortKey, (b as Promotion).sortKey)
            17 -> compareValues((a as CarOption).minCount, (b as CarOption).minCount)
            // Negating puts enabled rules first, since false sorts before true.
            18 -> compareValues(!(a as AutoRule).enabled, !(b as AutoRule).enabled)
            19 -> compareValues((a as PhoneContact).name, (b as PhoneContact).name)
            20 -> compareValues((a as PhoneContact).name, (b as PhoneContact).name)
            21 -> compareValues((a as Pair<*, *>).second as Int?, (b as Pair<*, *>).second as Int?)
            22 -> (a as DependencyNode).sortIndex - (b as DependencyNode).sortIndex
            // Each rank step adds 1000, so rank outweighs sortOrder while sortOrder stays under
            // 1000: rank 1 with order 3 gives 1003.
            23 -> compareValues((a as SurveyQuestion).sortOrder + (a.rank * 1000), (b as SurveyQuestion).sortOrder + (b.rank * 1000))
            // Newest timestamp first.
            24 -> (b as TimedItem).timestamp.compareTo((a as TimedItem).timestamp)
            25 -> compareValues((a as Map.Entry<*, *>).key as Int?, (b as Map.Entry<*, *>).key as Int?)
            26 -> compareValues((a as Map.Entry<*, *>).key as Int?, (b as Map.Entry<*, *>).key as Int?)
            27 -> compareValues((a as ModelHolder).model.sortKey, (b as ModelHolder).model.sortKey)
            28 -> compareValues((a as Pair<*, *>).second as Int?, (b as Pair<*, *>).second as Int?)
            else -> {
                // The current service first, then kinds 29 and 1, then the rest
                val c1 = (a as ModelHolder).model.kind.let { if (it == ActiveServiceTracker.currentServiceId) 0 else if (it == 29) 1 else if (it == 1) 2 else 3 }
                // The current service is tested first, so it ranks 0 even when its kind is 29 or
                // 1.
                val c2 = (b as ModelHolder).model.kind.let { if (it == ActiveServiceTracker.currentServiceId) 0 else if (it == 29) 1 else if (it == 1) 2 else 3 }
                compareValues(c1, c2)
            }
        }
    }
}
