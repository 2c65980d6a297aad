/*
 * One comparator applies one ordering, chosen by its kind code. Each branch casts both arguments
 * to the type that kind sorts, so objects of any other type throw ClassCastException. Kinds 2, 5,
 * 8 and 12 sort in descending order by swapping a and b. Kind 6 sorts descending by its own sign
 * logic. Codes with no branch, such as 7, 11 or 14, fall through to the service-priority order on
 * ModelHolder.
 */
package unnamed

import android.view.View
import androidx.core.view.ViewCompat

class KindComparator(val kind: Int) : Comparator<Any> {
    companion object {
        /**
         * Kind 0 returns 0 for every pair, so a stable sort with DEFAULT leaves the input order as
         * it is.
         */
        val DEFAULT = KindComparator(0)
    }

    override fun compare(a: Any, b: Any): Int {
        return when (kind) {
            0 -> 0
            1 -> compareValues((a as TgfOrder).date.timeInMillis, (b as TgfOrder).date.timeInMillis)
            // Higher rank comes first because b is compared against a.
            2 -> compareValues((b as RankedAddress).rank, (a as RankedAddress).rank)
            3 -> {
                val aAnum = (a as TripInfo).details.let { details ->
                    val house = details.house
                    // The house number is the leading run of digits: "12A" gives 12. A house that
                    // starts with a letter, or is empty, gives null.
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

                // compareValues places null before any number, so houses with no leading number
                // sort first.
                compareValues(aAnum, bAnum)
            }
            // Ascending by the first element, which means every array needs at least one element.
            4 -> (a as IntArray)[0] - (b as IntArray)[0]
            // Newest createDateLocal comes first because the arguments are swapped.
            5 -> compareValues((b as AuctionOrderEntity).createDateLocal.timeInMillis, (a as AuctionOrderEntity).createDateLocal.timeInMillis)
            6 -> {
                // Views with the higher z come first
                val za = ViewCompat.getZ(a as View)
                val zb = ViewCompat.getZ(b as View)
                if (za > zb) -1 else if (za < zb) 1 else 0
            }
            // Available cards get 1000 extra and the order is descending: an available card with
            // discount 5 scores 1005 and beats an unavailable one with 999.
            8 -> compareValues((b as CardListItem).let { item: CardListItem -> (if (item.available) 1000 else 0) + (item.card?.discount ?: 0) }, (a as CardListItem).let { item: CardListItem -> (if (item.available) 1000 else 0) + (item.card?.discount ?: 0) })
            // Chat messages are ordered oldest first by date.
            9 -> compareValues((a as ChatMessage).date.timeInMillis, (b as ChatMessage).date.timeInMillis)
            10 -> compareValues((a as AddressEntity).favoriteAddressId, (b as AddressEntity).favoriteAddressId)
            12 -> compareValues((b as AddressWithCount).count, (a as AddressWithCount).count)
            13 -> compareValues((a as CityRegion).priority, (b as CityRegion).priority)
            15 -> compareValues((a as Promotion).category, (b as Promotion).category)
            16 -> compareValues((a as Promotion).category, (b as Promotion).category)
            17 -> compareValues((a as CarOption).minCount, (b as CarOption).minCount)
            // Negating enabled puts enabled rules first, because false sorts before true.
            18 -> compareValues(!(a as AutoRule).enabled, !(b as AutoRule).enabled)
            19 -> compareValues((a as PhoneContact).name, (b as PhoneContact).name)
            20 -> compareValues((a as PhoneContact).name, (b as PhoneContact).name)
            // Pairs compare by their second value read as Int?, so a null second sorts first and a
            // non-Int second throws.
            21 -> compareValues((a as Pair<*, *>).second as Int?, (b as Pair<*, *>).second as Int?)
            // Rank outweighs sortOrder. For example, rank 1 with sortOrder 5 scores 1005 and
            // follows rank 0 with sortOrder 999.
            23 -> compareValues((a as SurveyQuestion).sortOrder + (a.rank * 1000), (b as SurveyQuestion).sortOrder + (b.rank * 1000))
            // Entries compare by key read as Int?, with null keys first.
            25 -> compareValues((a as Map.Entry<*, *>).key as Int?, (b as Map.Entry<*, *>).key as Int?)
            26 -> compareValues((a as Map.Entry<*, *>).key as Int?, (b as Map.Entry<*, *>).key as Int?)
            27 -> compareValues((a as ModelHolder).model.name, (b as ModelHolder).model.name)
            28 -> compareValues((a as Pair<*, *>).second as Int?, (b as Pair<*, *>).second as Int?)
            else -> {
                // The current service first, then cities 29 and 1, then the rest
                val c1 = (a as ModelHolder).model.id.let { if (it == ActiveServiceTracker.currentServiceId) 0 else if (it == 29) 1 else if (it == 1) 2 else 3 }
                // The current service is tested first, so it ranks 0 even when its id is 29 or 1.
                val c2 = (b as ModelHolder).model.id.let { if (it == ActiveServiceTracker.currentServiceId) 0 else if (it == 29) 1 else if (it == 1) 2 else 3 }
                compareValues(c1, c2)
            }
        }
    }
}
